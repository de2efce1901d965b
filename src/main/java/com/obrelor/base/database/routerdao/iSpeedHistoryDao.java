/*
 * Speed test history access: BaseDao writes, deletion of all tests or one, and a listing by sn.
 */
package com.obrelor.base.database.routerdao;

import com.obrelor.base.database.bean.SpeedHistory;

import java.util.List;

public interface iSpeedHistoryDao extends BaseDao<SpeedHistory> {
    void deleteAllData();

    void deleteOneData(long testTime);

    List<SpeedHistory> queryAllData(String sn);
}
