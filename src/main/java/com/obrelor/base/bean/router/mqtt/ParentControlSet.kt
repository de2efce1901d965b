package com.obrelor.base.bean.router.mqtt

/**
 * Body of /parent_ctrl/set.
 */
data class ParentControlSet(
    var parentControl: ParentSetData = ParentSetData()
)
