package com.torlerix.iotliving.activity.setting;

import com.torlerix.iotliving.R;
import com.hichip.content.HiChipDefines;

/**
 * The camera's video quality: the coding profile of HI_P2P_CODING_PARAM (16650 get, 16651 set),
 * basic, standard or high, sent as soon as it is chosen; the other coding values are sent back
 * as read.
 */
public class VideoSettingActivity extends QualityChoiceActivity {
    private HiChipDefines.HI_P2P_CODING_PARAM param;

    public VideoSettingActivity() {
        super(R.layout.activity_video_setting, R.string.video_setting_title, R.id.video_setting_group,
                new int[]{R.id.video_setting_0, R.id.video_setting_1, R.id.video_setting_2}, 16650, 16651);
    }

    @Override
    protected int readValue(byte[] data) {
        param = new HiChipDefines.HI_P2P_CODING_PARAM(data);
        return param.u32Profile;
    }

    @Override
    protected byte[] choose(int value) {
        param.u32Profile = value;
        return param.parseContent();
    }
}
