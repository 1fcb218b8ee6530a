package com.evbedex.speakkorean.activity;

import bc.StringCompareUtils;

public final class AppLabelComparator implements java.util.Comparator<ha.AppEntry> {
    @Override
    public final int compare(ha.AppEntry o1, ha.AppEntry o2) {
        z.Check.checkNotNullParameter(o1, "o1");
        z.Check.checkNotNullParameter(o2, "o2");
        int lhsStr = StringCompareUtils.compareIgnoreCase(String.valueOf(o1.label),
                String.valueOf(o2.label), true);
        if (lhsStr == 0) {
            return String.valueOf(o1.label).compareTo(String.valueOf(o2.label));
        }
        return lhsStr;
    }
}
