// Stand-in for the privacy-policy SDK's com.meizu.flyme.policy.sdk.bean.PolicySdkResultBean: the
// answer of the newest-policy check.
package com.meizu.flyme.policy.sdk.bean;

public class PolicySdkResultBean {

    private final int code;
    private final boolean policyNewest;
    private final boolean policyRegrantFlag;
    private final String policyNewestPath;

    public PolicySdkResultBean(int code, boolean policyNewest, boolean policyRegrantFlag, String policyNewestPath) {
        this.code = code;
        this.policyNewest = policyNewest;
        this.policyRegrantFlag = policyRegrantFlag;
        this.policyNewestPath = policyNewestPath;
    }

    public int getCode() {
        return code;
    }

    public boolean getPolicyNewest() {
        return policyNewest;
    }

    public boolean getPolicyRegrantFlag() {
        return policyRegrantFlag;
    }

    public String getPolicyNewestPath() {
        return policyNewestPath;
    }
}
