/*
 * Stand-in for the Kookong IR library's air-conditioner manager (a closed jar). It keeps the AC state
 * that its callers change (power, mode, temperature, wind speed, up-down wind) and computes the IR
 * pattern of that whole state. The remote's capabilities come from IrData.exts, written as
 * "modes=0,1,2,3,4;temp=16-30;speeds=0,1,2,3;ud=full" (ud: full, swing or fix); what is missing takes
 * those values.
 * Power state 0 is on and 1 off; modes 0 cool, 1 warm, 2 auto, 3 fan, 4 dry; speed 0 is auto;
 * up-down wind 0 swings and 1 is fixed.
 */
package com.hzy.tvmao;

import com.hzy.tvmao.ir.ac.ACStateV2;

import java.util.ArrayList;
import java.util.List;

public class KKACManagerV2 {
    private static final int HEADER_MARK = 9000, HEADER_SPACE = 4500, BIT_MARK = 560, ZERO_SPACE = 560, ONE_SPACE = 1690;

    private int rid;
    private List<Integer> modes = list(0, 4);
    private int minTemp = 16;
    private int maxTemp = 30;
    private List<Integer> speeds = list(0, 3);
    private ACStateV2.UDWindDirectType udType = ACStateV2.UDWindDirectType.UDDIRECT_FULL;

    private int power = 1;
    private int mode = 0;
    private int temp = 26;
    private int speed = 0;
    private int udDirect = 0;

    /**
     * @param extra not used by this stand-in
     */
    public void initIRData(int rid, String exts, Object extra) {
        this.rid = rid;
        if (exts == null) {
            return;
        }
        for (String item : exts.split(";")) {
            String[] pair = item.split("=", 2);
            if (pair.length < 2) {
                continue;
            }
            String value = pair[1].trim();
            try {
                switch (pair[0].trim()) {
                    case "modes":
                        modes = parseList(value);
                        break;
                    case "speeds":
                        speeds = parseList(value);
                        break;
                    case "temp":
                        String[] range = value.split("-");
                        minTemp = Integer.parseInt(range[0].trim());
                        maxTemp = Integer.parseInt(range[1].trim());
                        break;
                    case "ud":
                        udType = "swing".equals(value) ? ACStateV2.UDWindDirectType.UDDIRECT_ONLY_SWING
                                : "fix".equals(value) ? ACStateV2.UDWindDirectType.UDDIRECT_ONLY_FIX
                                : ACStateV2.UDWindDirectType.UDDIRECT_FULL;
                        break;
                    default:
                        break;
                }
            } catch (RuntimeException e) {
                // a malformed capability keeps its default
            }
        }
        if (!modes.contains(mode)) {
            mode = modes.get(0);
        }
        if (!speeds.contains(speed)) {
            speed = speeds.get(0);
        }
        temp = Math.max(minTemp, Math.min(maxTemp, temp));
    }

    /**
     * Restores a state written by getACStateV2InString; an empty or unreadable string keeps the
     * current state.
     */
    public void setACStateV2FromString(String state) {
        if (state == null || state.isEmpty()) {
            return;
        }
        try {
            String[] values = state.split(",");
            int newPower = Integer.parseInt(values[0]);
            int newMode = Integer.parseInt(values[1]);
            int newTemp = Integer.parseInt(values[2]);
            int newSpeed = Integer.parseInt(values[3]);
            int newUd = Integer.parseInt(values[4]);
            power = newPower == 0 ? 0 : 1;
            mode = modes.contains(newMode) ? newMode : mode;
            temp = Math.max(minTemp, Math.min(maxTemp, newTemp));
            speed = speeds.contains(newSpeed) ? newSpeed : speed;
            udDirect = newUd == 0 ? 0 : 1;
        } catch (RuntimeException e) {
            // not a state of this manager
        }
    }

    public String getACStateV2InString() {
        return power + "," + mode + "," + temp + "," + speed + "," + udDirect;
    }

    /**
     * The whole state as IR pulses (microseconds, comma separated): a header, then five bytes
     * least significant bit first (remote id, power and mode, temperature, speed and wind, the
     * checksum of the four), then a closing mark.
     */
    public String getACIRPattern() {
        int[] bytes = {rid & 0xff, (power << 4) | mode, temp & 0xff, (speed << 1) | getCurUDDirect(), 0};
        bytes[4] = (bytes[0] + bytes[1] + bytes[2] + bytes[3]) & 0xff;
        StringBuilder pattern = new StringBuilder().append(HEADER_MARK).append(',').append(HEADER_SPACE);
        for (int b : bytes) {
            for (int bit = 0; bit < 8; bit++) {
                pattern.append(',').append(BIT_MARK).append(',').append(((b >> bit) & 1) == 1 ? ONE_SPACE : ZERO_SPACE);
            }
        }
        return pattern.append(',').append(BIT_MARK).toString();
    }

    public int getPowerState() {
        return power;
    }

    public void changePowerState() {
        power = power == 0 ? 1 : 0;
    }

    public int getCurModelType() {
        return mode;
    }

    /**
     * The next mode that the remote has.
     */
    public void changeACModel() {
        mode = next(modes, mode);
    }

    /**
     * The temperature is not set in fan mode.
     */
    public boolean isTempCanControl() {
        return mode != 3;
    }

    public int getMinTemp() {
        return minTemp;
    }

    public int getMaxTemp() {
        return maxTemp;
    }

    public int getCurTemp() {
        return temp;
    }

    public void setTargetTemp(int temp) {
        this.temp = Math.max(minTemp, Math.min(maxTemp, temp));
    }

    /**
     * The wind speed is not set in dry mode, nor on a remote with one speed.
     */
    public boolean isWindSpeedCanControl() {
        return mode != 4 && speeds.size() > 1;
    }

    public int getCurWindSpeed() {
        return speed;
    }

    public void changeWindSpeed() {
        speed = next(speeds, speed);
    }

    public ACStateV2.UDWindDirectType getCurUDDirectType() {
        return udType;
    }

    public int getCurUDDirect() {
        switch (udType) {
            case UDDIRECT_ONLY_SWING:
                return 0;
            case UDDIRECT_ONLY_FIX:
                return 1;
            default:
                return udDirect;
        }
    }

    public void changeUDWindDirect(ACStateV2.UDWindDirectKey key) {
        if (udType == ACStateV2.UDWindDirectType.UDDIRECT_FULL && key == ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING) {
            udDirect = udDirect == 0 ? 1 : 0;
        }
    }

    private static int next(List<Integer> values, int current) {
        int index = values.indexOf(current);
        return values.get((index + 1) % values.size());
    }

    private static List<Integer> list(int from, int to) {
        List<Integer> values = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            values.add(i);
        }
        return values;
    }

    private static List<Integer> parseList(String value) {
        List<Integer> values = new ArrayList<>();
        for (String item : value.split(",")) {
            values.add(Integer.parseInt(item.trim()));
        }
        if (values.isEmpty()) {
            throw new IllegalArgumentException(value);
        }
        return values;
    }
}
