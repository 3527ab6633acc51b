/*
 * A help page that adds nothing to InitHelpPage beyond passing the context interface up.
 */
package com.lge.camera.dialog.initGuide;

import com.lge.camera.app.CtxInf;

public class InitGraphyPage extends InitHelpPage {


    public InitGraphyPage(CtxInf inf) {
        super(inf);
    }
}
