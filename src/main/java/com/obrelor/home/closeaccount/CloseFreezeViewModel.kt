package com.obrelor.home.closeaccount

import com.obrelor.base.base.BaseViewModel

/**
 * The freeze page of a closed account; it makes no requests of its own.
 */
class CloseFreezeViewModel : BaseViewModel()
