package com.obrelor.wizard.pwdimport

import com.obrelor.base.base.BaseViewModel

/**
 * View model of the PPPoE account import; the screen's steps need nothing of it.
 */
class ImportAdslViewModel : BaseViewModel()
