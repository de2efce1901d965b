package com.obrelor.home.manual

import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Choice of the set-up wizard for a router found in quick-set mode (extra "node": its RouterData). Not built yet:
 * it holds only what present callers use.
 */
@Route(path = "/home/module/wizard/select")
class WizardSelectActivity : AppCompatActivity()
