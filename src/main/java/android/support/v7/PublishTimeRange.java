/*
 * Fixed set of publish-date ranges. Each has a numeric code, a label string resource and a length
 * in days, and All uses 0 days. fromCode and fromDays map stored numbers back to a constant, and
 * getLabels lists the labels in declaration order.
 */
package android.support.v7;

import android.content.Context;

import com.galredor.podcast.R;

/**
 * Represent the publish time range.
 * 指定节目出版时间范围
 */
public enum PublishTimeRange {
    /**
     * Codes run from 0 to 6 in declaration order, so a label's index in the getLabels array equals
     * its code.
     */
    All(0, R.string.publish_time_range_all, 0),
    OneWeek(1, R.string.publish_time_range_one_week, 7),
    OneMonth(2, R.string.publish_time_range_one_month, 31),
    TowMonth(3, R.string.publish_time_range_two_month, 60),
    ThreeMonth(4, R.string.publish_time_range_three_month, 90),
    SixMonth(5, R.string.publish_time_range_six_month, 180),
    OneYear(6, R.string.publish_time_range_one_year, 365);

    public final int code;
    public final int labelResId;
    public final int days;

    PublishTimeRange(int code, int labelResId, int days) {
        this.code = code;
        this.labelResId = labelResId;
        this.days = days;
    }

    /**
     * 返回publishTimeRange的label
     * @param context 上下文
     * @return publishTimeRange的label
     */
    public static String[] getLabels(Context context) {
        PublishTimeRange[] ranges = PublishTimeRange.values();
        String[] labels = new String[ranges.length];
        for (int i = 0; i < ranges.length; i++) {
            labels[i] = context.getString(ranges[i].labelResId);
        }

        return labels;
    }

    /**
     * 将一个int型的code转变成对应的PublishTimeRange
     * @param code 需要转化的int型code
     * @return PublishTimeRange
     */
    public static PublishTimeRange fromCode(int code) {
        // Linear search; an unknown code such as 7 throws IllegalArgumentException rather than
        // returning null.
        for (PublishTimeRange range : PublishTimeRange.values()) {
            if (range.code == code) {
                return range;
            }
        }

        throw new IllegalArgumentException(" code not found:" + code);
    }

    /**
     * 将days转化成对应的PublishTimeRange
     * @param days PublishTimeRange中的days
     * @return PublishTimeRange
     */
    public static PublishTimeRange fromDays(int days) {
        // Only exact day counts match: fromDays(31) gives OneMonth, fromDays(30) throws, and
        // fromDays(0) gives All.
        for (PublishTimeRange range : PublishTimeRange.values()) {
            if (range.days == days) {
                return range;
            }
        }

        throw new IllegalArgumentException(" days not found:" + days);

    }
}
