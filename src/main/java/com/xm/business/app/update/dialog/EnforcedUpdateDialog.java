/*
 * Full-screen update dialog whose builder inflates the layout, keeps its views and drives them
 * during a download. create() has to come first: it builds the views, wires the single update
 * button to UpdateListener.onUpdateClick and returns the dialog, while setDescription,
 * setDownloading and setProgress called earlier find null views and return without effect.
 * setProgress passes accepted values to animateProgress, which animates the bar and percent text
 * from the last drawn value and stores each frame in progress, the value later calls are checked
 * against.
 */
package com.xm.business.app.update.dialog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xm.business.BusinessResources;
import com.xm.business.util.ResourceUtil;

/**
 * 强制更新
 */
public class EnforcedUpdateDialog extends Dialog {
    private Activity activity;

    public EnforcedUpdateDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
    }

    public static class EnforcedDialogBuilder {

        private Activity activity;
        private EnforcedUpdateDialog dialog;
        private UpdateListener listener;
        private View contentView;
        private TextView updateButton;
        private TextView descriptionView;
        private LinearLayout progressLayout;
        private TextView loadingText;
        private ProgressBar progressBar;
        private ValueAnimator animator;
        /**
         * Last value drawn by the animation, not the last one passed in; it starts at 0 and only
         * rises, because setProgress drops any value not above it.
         */
        private int progress;

        /**
         * Reacts only to the update button's id; with no listener set, a click does nothing.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == BusinessResources.id.tv_update_button) {
                    if (null != listener) {
                        listener.onUpdateClick();
                    }
                }
            }
        };

        public EnforcedDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public void setListener(UpdateListener listener) {
            this.listener = listener;
        }

        public EnforcedUpdateDialog create() {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(BusinessResources.layout.update_version_dialog_enforcement, null);
            updateButton = contentView.findViewById(BusinessResources.id.tv_update_button);
            descriptionView = contentView.findViewById(BusinessResources.id.tv_update_dsc);
            progressLayout = contentView.findViewById(BusinessResources.id.ll_progress);
            loadingText = contentView.findViewById(BusinessResources.id.tv_loading_update);
            progressBar = contentView.findViewById(BusinessResources.id.progressBar_update);
            updateButton.setOnClickListener(clickListener);
            // Lets the description scroll inside its TextView when the text is taller than the
            // view.
            descriptionView.setMovementMethod(ScrollingMovementMethod.getInstance());
            dialog = new EnforcedUpdateDialog(activity, BusinessResources.style.ActionSheetDialogStyle);
            dialog.setContentView(contentView);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // MATCH_PARENT for both width and height, so the dialog fills the whole window.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            return dialog;
        }

        public void setDescription(String description) {
            // Null or empty text leaves the current description, including any text from the
            // layout, as it is.
            if (null == descriptionView || TextUtils.isEmpty(description)) {
                return;
            }

            descriptionView.setText(description);
        }

        /**
         * 是否下载中
         */
        public void setDownloading(boolean isDownloading) {
            if (null == updateButton) {
                return;
            }
            // true shows the downloading label; false shows the install label, which setProgress
            // also switches to when 100 arrives.
            if (isDownloading) {
                updateButton.setText(ResourceUtil.getString(BusinessResources.string.up_version_downing_now));
            } else {
                updateButton.setText(ResourceUtil.getString(BusinessResources.string.up_version_promptly_install));
            }
        }

        public void setProgress(int newProgress) {

            if (null == progressLayout) {
                return;
            }

            // The progress row is made visible on the first call even when the value is then
            // rejected below.
            if (progressLayout.getVisibility() != View.VISIBLE) {
                progressLayout.setVisibility(View.VISIBLE);
            }

            // Drops values above 100 and values not above the last drawn progress. With progress
            // at 40, a call with 30, 40 or 120 returns here, while 70 animates from 40 to 70 over
            // 100 ms.
            if (newProgress > 100 || progress >= newProgress) {
                return;
            }

            if (newProgress == 100) {
                setDownloading(false);
            }

            // Starts from the last drawn frame, so a call arriving mid-animation continues from
            // what is on screen.
            animateProgress(this.progress, newProgress, 100);

        }


        /**
         * 进度动画
         */
        private void animateProgress(int from, int to, int duration) {
            // Stops a running animation so two animators do not write the bar at once, removing
            // its update listeners first so it draws no further frame. cancel runs the end
            // listener below while the field still holds this old animator, so that listener
            // clears the old one, not the new.
            if (animator != null && animator.isRunning()) {
                animator.removeAllUpdateListeners();
                animator.cancel();
            }
            animator = ValueAnimator.ofInt(from, to);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    if (progressBar != null) {
                        progressBar.setProgress(value);
                    }
                    if ((loadingText != null)) {
                        loadingText.setText(value + "%");
                    }
                    // Saved on every frame so the next setProgress compares against and animates
                    // from the visible value.
                    progress = value;
                }
            });

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Reads the field rather than the animation argument; on a normal finish the
                    // field is this animator, and clearing its listeners drops their references to
                    // the builder.
                    animator.removeAllUpdateListeners();
                    animator.removeAllListeners();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.setDuration(duration);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }


        public interface UpdateListener {
            void onUpdateClick();

        }


    }
}
