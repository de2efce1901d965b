/*
 * Privacy policy link access: BaseDao writes plus a lookup of one domain's row.
 */
package com.obrelor.base.database.routerdao;

import com.obrelor.base.database.bean.UserPolicy;

public interface iUserPolicy extends BaseDao<UserPolicy> {
    UserPolicy queryPolicyData(String xurl);
}
