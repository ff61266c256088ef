/*
 * Centred update dialog with skip and confirm buttons, whose builder inflates the layout, keeps
 * its views and updates them during a download. Calls must follow create(), which builds the
 * views, routes btn_cancel to a dismiss plus UpdateCallback.onSkip and btn_ok to onConfirm, and
 * returns the dialog; setters called before it meet null views and do nothing. Accepted
 * setProgress values go to animateProgress, which animates the bar and percent label from the last
 * drawn value and records each frame in progress.
 */
package com.xm.business.app.update.dialog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xm.business.BusinessResources;
import com.xm.business.app.update.manager.UpdateCallback;
import com.xm.business.util.ResourceUtil;

/**
 * 非强制更新
 */
public class OptionalUpdateDialog extends Dialog {

    public OptionalUpdateDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class OptionalDialogBuilder {

        private Context context;
        OptionalUpdateDialog dialog;
        private UpdateCallback listener;
        private View contentView;
        private Button cancelButton;
        private Button okButton;
        private TextView descriptionView;
        private LinearLayout progressLayout;
        private TextView loadingText;
        private ProgressBar progressBar;
        private ValueAnimator animator;
        /**
         * Value of the last animation frame; setProgress only accepts values above it, so it never
         * goes down.
         */
        private int progress;

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel dismisses before reporting onSkip, and both steps need a listener:
                // without one, neither button has any effect.
                if (v.getId() == BusinessResources.id.btn_cancel) {
                    if (null != listener) {
                        dialog.dismiss();
                        listener.onSkip();
                    }
                } else if (v.getId() == BusinessResources.id.btn_ok) {
                    // Confirm leaves the dialog open, so the same builder can go on to show
                    // download progress in it.
                    if (null != listener) {
                        listener.onConfirm();
                    }
                }
            }
        };

        public OptionalDialogBuilder(Context context) {
            this.context = context;
        }

        public void setListener(UpdateCallback listener) {
            this.listener = listener;
        }

        public OptionalUpdateDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(BusinessResources.layout.update_version_dialog_not_enforcement, null);
            descriptionView = contentView.findViewById(BusinessResources.id.tv_update_dsc);
            progressLayout = contentView.findViewById(BusinessResources.id.ll_progress);
            loadingText = contentView.findViewById(BusinessResources.id.tv_loading_update);
            progressBar = contentView.findViewById(BusinessResources.id.progressBar_update);
            cancelButton = contentView.findViewById(BusinessResources.id.btn_cancel);
            okButton = contentView.findViewById(BusinessResources.id.btn_ok);
            cancelButton.setOnClickListener(clickListener);
            okButton.setOnClickListener(clickListener);
            descriptionView.setMovementMethod(ScrollingMovementMethod.getInstance());
            dialog = new OptionalUpdateDialog(context, BusinessResources.style.ActionSheetDialogStyle);
            dialog.setContentView(contentView);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // MATCH_PARENT width and WRAP_CONTENT height, centred on screen.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            // A touch outside cancels the dialog without passing through clickListener, so onSkip
            // is not reported on that path.
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }

        public void setDescription(String description) {
            // Null or empty text keeps whatever the description view already shows.
            if (null == descriptionView || TextUtils.isEmpty(description)) {
                return;
            }

            descriptionView.setText(description);
        }


        /**
         * 是否下载中
         */
        public void setDownloading(boolean isDownloading) {
            if (null == okButton) {
                return;
            }
            // The confirm button doubles as the status label: downloading text while true, install
            // text once false, which setProgress sets at 100.
            if (isDownloading) {
                okButton.setText(ResourceUtil.getString(BusinessResources.string.up_version_downing_now));
            } else {
                okButton.setText(ResourceUtil.getString(BusinessResources.string.up_version_promptly_install));
            }
        }


        public void setProgress(int newProgress) {
            if (null == progressLayout) {
                return;
            }

            // Shows the progress row on every call that reaches here, even if the value is
            // rejected next.
            if (progressLayout.getVisibility() != View.VISIBLE) {
                progressLayout.setVisibility(View.VISIBLE);
            }

            // With progress at 55, a call with 55 or 101 returns here; 80 animates from 55 to 80
            // over 100 ms, and exactly 100 first switches the button to the install label.
            if (newProgress > 100 || progress >= newProgress) {
                return;
            }
            if (newProgress == 100) {
                setDownloading(false);
            }
            // Begins at the last frame drawn, so a new value during a running animation continues
            // from the visible number.
            animateProgress(this.progress, newProgress, 100);
        }

        /**
         * 进度动画
         */
        private void animateProgress(int from, int to, int duration) {
            // The old animator loses its update listeners and is cancelled before the field is
            // replaced, so its end listener, which reads the field, still clears the old animator
            // and the new one keeps its listeners.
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
                    // Recorded per frame; this is what setProgress compares new values with.
                    progress = value;
                }
            });

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clearing both listener kinds on finish releases their references to this
                    // builder.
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
    }
}
