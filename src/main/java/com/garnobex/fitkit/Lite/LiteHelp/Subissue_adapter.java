package com.garnobex.fitkit.Lite.LiteHelp;

import java.util.List;

// Help form: list of issue sub-types; a tap broadcasts "custom-message-sub" with the position in "item" (liteform).
public class Subissue_adapter extends Issue_adapter {

    public Subissue_adapter(List<String> myDataset) {
        super(myDataset);
        action = "custom-message-sub";
    }
}
