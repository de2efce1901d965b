package com.obrelor.router.node

import com.obrelor.base.base.BaseViewModel

/**
 * The node list shows the topology handed to its screen and requests nothing itself.
 */
class NodeListViewModel : BaseViewModel()
