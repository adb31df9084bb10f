package com.prividor.edu.plat.main.model.entity.common;

import com.prividor.edu.core.common.util.StringUtils;

public class PluginInfo {

    /** 包名 */
    public String BundleName;

    /** 符号名 */
    public String SymbolicName;

    /** 版本号 */
    public String Version;

    /** 判断是否有效 */
    public boolean isValid() {
        // The checks run in field order and stop at the first value StringUtils.isEmpty rejects,
        // so the result is true only when none of the three is empty.
        if(StringUtils.isEmpty(BundleName)) {
            return false;
        }
        if(StringUtils.isEmpty(SymbolicName)) {
            return false;
        }
        if(StringUtils.isEmpty(Version)) {
            return false;
        }
        return true;
    }
}
