/*
 * Holds one table's counts from the statistics reply: how many rows were added, modified, deleted
 * and in all, each with its page count. The counts are public int fields, set directly or through
 * the full constructor. isTableNeedRead decides from the all counts alone whether a table has
 * anything to fetch. The package-private subclasses add nothing and give each table its own named
 * type with the same fields.
 */
package com.zenlavex.homemate.bo.table;

/**
 * A table's counts in the server's statistics reply (cmd 3): added, modified, deleted and all rows
 * with their page counts.
 */
public class BaseStatistics {
    public int addNum;
    public int addPageNum;
    public int modifyNum;
    public int modifyPageNum;
    public int deleteNum;
    public int deletePageNum;
    public int allNum;
    public int allPageNum;

    /**
     * The no-argument constructor leaves every count at 0, which isTableNeedRead treats as nothing
     * to read.
     */
    public BaseStatistics() {
    }

    /**
     * Arguments go in pairs of a count and its page count, in the order add, modify, delete, all;
     * swapping two ints still compiles but stores the wrong counts.
     */
    public BaseStatistics(int addNum, int addPageNum, int modifyNum, int modifyPageNum,
                          int deleteNum, int deletePageNum, int allNum, int allPageNum) {
        this.addNum = addNum;
        this.addPageNum = addPageNum;
        this.modifyNum = modifyNum;
        this.modifyPageNum = modifyPageNum;
        this.deleteNum = deleteNum;
        this.deletePageNum = deletePageNum;
        this.allNum = allNum;
        this.allPageNum = allPageNum;
    }

    /**
     * A table is read only when it has rows and pages to read.
     */
    public static boolean isTableNeedRead(BaseStatistics statistics) {
        // Both the row count and the page count must be above 0. For example, allNum 12 with
        // allPageNum 0 returns false, as does a null object, and the add, modify and delete counts
        // are never consulted.
        return statistics != null && statistics.allNum > 0 && statistics.allPageNum > 0;
    }

    @Override
    public String toString() {
        // Prints all eight counts on one line in field order.
        return "BaseStatistics{addNum=" + addNum + ", addPageNum=" + addPageNum + ", modifyNum=" + modifyNum
                + ", modifyPageNum=" + modifyPageNum + ", deleteNum=" + deleteNum + ", deletePageNum=" + deletePageNum
                + ", allNum=" + allNum + ", allPageNum=" + allPageNum + "}";
    }
}

// The per-table statistics types that Statistics names.
class AccountStatistics extends BaseStatistics {
}
class AlarmMessageStatistics extends BaseStatistics {
}
class AuthUnlockStatistics extends BaseStatistics {
}
class AuthorityStatistics extends BaseStatistics {
}
class CameraInfoStatistics extends BaseStatistics {
}
class CountdownStatistics extends BaseStatistics {
}
class DayStatusStatistics extends BaseStatistics {
}
class DeviceIrStatistics extends BaseStatistics {
}
class DeviceJoinInStatistics extends BaseStatistics {
}
class DeviceSettingStatistics extends BaseStatistics {
}
class DeviceStatistics extends BaseStatistics {
}
class DeviceStatusStatistics extends BaseStatistics {
}
class DoorLockRecordStatistics extends BaseStatistics {
}
class DoorUserStatistics extends BaseStatistics {
}
class FloorStatistics extends BaseStatistics {
}
class FrequentlyModeStatistics extends BaseStatistics {
}
class GatewayStatistics extends BaseStatistics {
}
class KKDeviceStatistics extends BaseStatistics {
}
class KKIrStatistics extends BaseStatistics {
}
class LinkageConditionStatistics extends BaseStatistics {
}
class LinkageOutputStatistics extends BaseStatistics {
}
class LinkageStatistics extends BaseStatistics {
}
class MessagePushStatistics extends BaseStatistics {
}
class MonthStatusStatistics extends BaseStatistics {
}
class RealTimeStatusStatistics extends BaseStatistics {
}
class RemoteBindStatistics extends BaseStatistics {
}
class RoomStatistics extends BaseStatistics {
}
class SceneBindStatistics extends BaseStatistics {
}
class SceneStatistics extends BaseStatistics {
}
class SecurityStatistics extends BaseStatistics {
}
class StandardIrDeviceStatistics extends BaseStatistics {
}
class StandardIrStatistics extends BaseStatistics {
}
class StatusRecordStatistics extends BaseStatistics {
}
class ThirdAccountStatistics extends BaseStatistics {
}
class TimingStatistics extends BaseStatistics {
}
class UserGatewayBindStatistics extends BaseStatistics {
}
