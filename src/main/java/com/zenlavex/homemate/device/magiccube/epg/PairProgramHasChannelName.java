package com.zenlavex.homemate.device.magiccube.epg;

import java.io.Serializable;

/**
 * 节目单中带频道名称的节目（节目单界面之间用IntentKey.PAIR_PROGRAM_HAS_CHANNEL_NAME传递）
 */
public class PairProgramHasChannelName implements Serializable {
}
