/*
 * Agreement link access: BaseDao writes plus a lookup of one domain's row.
 */
package com.obrelor.base.database.routerdao;

import com.obrelor.base.database.bean.UserAgreement;

public interface iUserAgreement extends BaseDao<UserAgreement> {
    UserAgreement queryAgreementData(String domain);
}
