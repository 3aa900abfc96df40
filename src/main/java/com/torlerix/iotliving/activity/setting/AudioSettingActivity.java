/*
 * Supplies QualityChoiceActivity with the layout, title, group, three buttons and the get and set
 * commands, and converts between the camera's audio quality struct and the chosen value.
 */
package com.torlerix.iotliving.activity.setting;

import com.torlerix.iotliving.R;
import com.hichip.content.HiChipDefines;

/**
 * The camera's audio quality (16657 get, 16658 set with HI_P2P_S_AUDIO_QUALITY): low, standard
 * or high, sent as soon as it is chosen.
 */
public class AudioSettingActivity extends QualityChoiceActivity {
    private HiChipDefines.HI_P2P_S_AUDIO_QUALITY param;

    public AudioSettingActivity() {
        super(R.layout.activity_audio_setting, R.string.audio_setting_title, R.id.audio_setting_group,
                new int[]{R.id.audio_setting_0, R.id.audio_setting_1, R.id.audio_setting_2}, 16657, 16658);
    }

    /**
     * Keeps the parsed struct so that choose can send it back with only the quality changed.
     */
    @Override
    protected int readValue(byte[] data) {
        param = new HiChipDefines.HI_P2P_S_AUDIO_QUALITY(data);
        return param.u32Quality;
    }

    /**
     * param is set only by readValue, so this needs a read reply to have arrived first.
     */
    @Override
    protected byte[] choose(int value) {
        param.u32Quality = value;
        return param.parseContent();
    }
}
