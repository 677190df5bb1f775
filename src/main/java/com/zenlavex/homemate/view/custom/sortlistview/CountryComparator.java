/*
 * Orders countries for an indexed list. Entries whose initial is # sort after all others, then
 * entries are ordered by initial, then by name.
 */
package com.zenlavex.homemate.view.custom.sortlistview;

import com.zenlavex.homemate.device.magiccube.add.CountryInfo;

import java.util.Comparator;

/**
 * 按首字母排国家，首字母为“#”的排在最后，首字母相同的按名称排。
 */
public class CountryComparator implements Comparator<CountryInfo> {

    @Override
    public int compare(CountryInfo lhs, CountryInfo rhs) {
        boolean lhsOther = "#".equals(lhs.getInitial());
        boolean rhsOther = "#".equals(rhs.getInitial());
        if (lhsOther != rhsOther) {
            // Reached when only one side is #. For example (#, B) returns 1, which puts # last.
            return lhsOther ? 1 : -1;
        }
        // Reached when both or neither are #. Two # entries fall through to the name comparison.
        int result = lhs.getInitial().compareTo(rhs.getInitial());
        return result != 0 ? result : lhs.getCountryName().compareTo(rhs.getCountryName());
    }
}
