// Stand-in for the HMS ads SDK's ad request parameters: they carry nothing here.
package com.huawei.hms.ads;

public class AdParam {
    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
