/*
 * Data access for table_app_version: BaseDao writes plus a lookup of one version.
 */
package com.obrelor.base.database.routerdao;

import com.obrelor.base.database.bean.AppVersion;

public interface IAppVersionDao extends BaseDao<AppVersion> {
    AppVersion getVersion(String version);
}
