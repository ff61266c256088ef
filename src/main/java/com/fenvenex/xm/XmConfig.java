package com.fenvenex.xm;

/**
 * XM 广告源的设置
 */
public class XmConfig {

    /**
     * 宿主提供给 XM 广告源的数据
     */
    public interface DataProvider {
        /**
         * XM 广告服务的素材请求地址
         */
        String getMaterialUrl();
    }

    private final DataProvider dataProvider;

    private XmConfig(Builder builder) {
        this.dataProvider = builder.dataProvider;
    }

    public DataProvider getDataProvider() {
        return dataProvider;
    }

    public static class Builder {
        private DataProvider dataProvider;

        public Builder dataProvider(DataProvider dataProvider) {
            this.dataProvider = dataProvider;
            return this;
        }

        /**
         * No field is required. Without dataProvider(...), the built config returns null from
         * getDataProvider.
         */
        public XmConfig build() {
            return new XmConfig(this);
        }
    }
}
