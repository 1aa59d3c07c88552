/*
 * Turns a list of WeightEntity measurements into chart data for one body metric, picked by a
 * lowercase type string. getTrendEnityByWeightEntity builds Unit lists of value, weight_time and
 * label. getTrendDetalisEnityByWeightEntity builds PointUtil lists whose x is the list index and
 * whose time text is cut to HH:mm. Weight and bone labels are converted by
 * StandardUtil.getWeightExchangeValue using the entry's scale fields, and the other metrics use
 * the raw value as text. getWeightFormType can drop entries that are zero for a type first, and
 * getHaveDates maps Unit results back to dates.
 */
package com.solbevio.view.utils;

import android.content.Context;

import com.solbevio.code.util.PointUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.WeightEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeightTrendTypeUtils {
    /**
     * Keeps only the entries whose value for the given type is non-zero.
     */
    public static List<WeightEntity> getWeightFormType(String type, List<WeightEntity> allData) {
        // A null input gives an empty list, not null.
        List<WeightEntity> RespEntity = new ArrayList<WeightEntity>();
        if (allData != null) {
            for (WeightEntity tempEntity : allData) {
                // Entries whose value for this type is 0 are left out. Each entry that is kept
                // stays in input order.
                if (WeightEntity.getTypeValue(type, tempEntity) != 0) {
                    RespEntity.add(tempEntity);
                }

            }
        }
        return RespEntity;
    }

    /**
     * The type must exactly match one of eight lowercase names. Any other type, including null,
     * returns null rather than an empty list. For a matched type, allData must not be null,
     * because every builder loops over it without a check.
     */
    public static List<Unit> getTrendEnityByWeightEntity(Context context, String type, List<WeightEntity> allData) {
        List<Unit> unitList = null;
        if ("weight".equals(type)) {
            unitList = getWeightTypeEntity(context, allData);
        } else if ("fat".equals(type)) {
            unitList = getFatTypeEntity(allData);
        } else if ("muscle".equals(type)) {
            unitList = getMuscleTypeEntity(allData);
        } else if ("metabolism".equals(type)) {
            unitList = getMetabolismTypeEntity(allData);
        } else if ("bmi".equals(type)) {
            unitList = getBmiTypeEntity(allData);
        } else if ("viscera".equals(type)) {
            unitList = getVisceralTypeEntity(allData);
        } else if ("water".equals(type)) {
            unitList = getWaterTypeEntity(allData);
        } else if ("bone".equals(type)) {
            unitList = getBoneTypeEntity(context, allData);
        }
        return unitList;
    }

    /**
     * Builds one Unit per entry in input order. The raw bone value is plotted.
     */
    private static List<Unit> getBoneTypeEntity(Context context, List<WeightEntity> allData) {
        List<Unit> result = new ArrayList<Unit>();
        for (WeightEntity tempEntity : allData) {
            // The label is the bone value converted by StandardUtil with the entry's property (not
            // its scale weight, which is the body weight), while the plotted value stays the raw
            // bone figure.
            result.add(new Unit(tempEntity.getBone(), tempEntity.getWeight_time(), "" + StandardUtil.getWeightExchangeValue(context, tempEntity.getBone(), "", tempEntity.getScaleproperty())));
        }
        return result;
    }

    /**
     * Each label is simply the string form of the visceral value, so the plotted value and its
     * text always agree.
     */
    private static List<Unit> getVisceralTypeEntity(List<WeightEntity> allData) {
        List<Unit> result = new ArrayList<Unit>();
        for (WeightEntity tempEntity : allData) {
            result.add(new Unit(tempEntity.getViscera(), tempEntity.getWeight_time(), "" + tempEntity.getViscera()));
        }
        return result;
    }


    /**
     * Builds one Unit per entry in input order. The raw water value serves both as the plotted
     * value and, as text, as the label.
     */
    public static List<Unit> getWaterTypeEntity(List<WeightEntity> allData) {
        List<Unit> result = new ArrayList<Unit>();
        for (WeightEntity tempEntity : allData) {
            result.add(new Unit(tempEntity.getWater(), tempEntity.getWeight_time(), "" + tempEntity.getWater()));
        }
        return result;
    }


    /**
     * Builds one Unit per entry in input order. The metabolism value serves both as the plotted
     * value and as the label text.
     */
    public static List<Unit> getMetabolismTypeEntity(List<WeightEntity> allData) {
        List<Unit> result = new ArrayList<Unit>();
        for (WeightEntity tempEntity : allData) {
            result.add(new Unit(tempEntity.getMetabolism(), tempEntity.getWeight_time(), "" + tempEntity.getMetabolism()));
        }
        return result;
    }


    /**
     * The raw weight is plotted, while the label is converted using both the entry's scale weight
     * and scale property. The result has one unit per entry, in input order.
     */
    public static List<Unit> getWeightTypeEntity(Context context, List<WeightEntity> allData) {
        List<Unit> result = new ArrayList<Unit>();
        for (WeightEntity tempEntity : allData) {
            result.add(new Unit(tempEntity.getWeight(), tempEntity.getWeight_time(), "" + StandardUtil.getWeightExchangeValue(context, tempEntity.getWeight(), tempEntity.getScaleweight(), tempEntity.getScaleproperty())));
        }
        return result;
    }

    /**
     * Builds one Unit per entry in input order, with the BMI value used as both plotted value and
     * label text.
     */
    public static List<Unit> getBmiTypeEntity(List<WeightEntity> allData) {
        List<Unit> result = new ArrayList<Unit>();
        for (WeightEntity tempEntity : allData) {
            result.add(new Unit(tempEntity.getBmi(), tempEntity.getWeight_time(), "" + tempEntity.getBmi()));
        }
        return result;
    }


    /**
     * This is the only trend builder that filters, so its result can be shorter than allData.
     */
    public static List<Unit> getFatTypeEntity(List<WeightEntity> allData) {
        List<Unit> result = new ArrayList<Unit>();
        for (WeightEntity tempEntity : allData) {
            // Entries with a fat value of 0 or less are skipped. For example, values 20, 0 and 18
            // give two units.
            if (tempEntity.getAxunge() > 0) {
                result.add(new Unit(tempEntity.getAxunge(), tempEntity.getWeight_time(), "" + tempEntity.getAxunge()));
            }

        }
        return result;
    }


    /**
     * Builds one Unit per entry in input order, with the muscle value used as both plotted value
     * and label text.
     */
    public static List<Unit> getMuscleTypeEntity(List<WeightEntity> allData) {
        List<Unit> result = new ArrayList<Unit>();
        for (WeightEntity tempEntity : allData) {
            result.add(new Unit(tempEntity.getMuscle(), tempEntity.getWeight_time(), "" + tempEntity.getMuscle()));
        }
        return result;
    }


    /**
     * Returns exactly one date per unit, in the same order.
     */
    public static ArrayList<Date> getHaveDates(List<Unit> units) {
        ArrayList<Date> dates = new ArrayList<Date>();
        for (Unit temp : units) {
            // Each unit's extX text is read with the pattern yyyy-MM-dd, and the timestamp from
            // TimeUtil becomes a Date.
            Date tempDate = new Date(TimeUtil.getTimestamp(temp.getExtX(), "yyyy-MM-dd"));
            dates.add(tempDate);
        }
        return dates;
    }

    /**
     * Uses the same eight type names as the trend dispatcher and returns null for any other type.
     * Each point's x is the entry's position in allData, so the first entry gets 0.
     */
    public static List<PointUtil> getTrendDetalisEnityByWeightEntity(Context context, String type, List<WeightEntity> allData) {
        List<PointUtil> pointUtils = null;
        if ("weight".equals(type)) {
            pointUtils = getWeightTypeDeatlisEntity(context, allData);
        } else if ("fat".equals(type)) {
            pointUtils = getFatTypeDeatlisEntity(allData);
        } else if ("muscle".equals(type)) {
            pointUtils = getMuscleTypeDeatlisEntity(allData);
        } else if ("metabolism".equals(type)) {
            pointUtils = getMetabolismTypeDeatlisEntity(allData);
        } else if ("bmi".equals(type)) {
            pointUtils = getBmiTypeDeatlisEntity(allData);
        } else if ("viscera".equals(type)) {
            pointUtils = getVisceralTypeDeatlisEntity(allData);
        } else if ("water".equals(type)) {
            pointUtils = getWaterTypeDeatlisEntity(allData);
        } else if ("bone".equals(type)) {
            pointUtils = getBoneTypeDeatlisEntity(context, allData);
        }
        return pointUtils;
    }

    /**
     * Like the bone trend builder, this passes an empty scale weight to the label conversion,
     * while the point keeps the raw bone value.
     */
    private static List<PointUtil> getBoneTypeDeatlisEntity(Context context, List<WeightEntity> allData) {
        List<PointUtil> result = new ArrayList<PointUtil>();
        WeightEntity tempEntity;
        for (int i = 0; i < allData.size(); i++) {
            tempEntity = allData.get(i);
            // weight_time must be in yyyy-MM-dd HH:mm:ss form. A time of 07:30:15 becomes the
            // label time 07:30.
            result.add(new PointUtil(tempEntity.getBone(), i, TimeUtil.dateFormatChange(tempEntity.getWeight_time(), "yyyy-MM-dd HH:mm:ss", "HH:mm"), "" + StandardUtil.getWeightExchangeValue(context, tempEntity.getBone(), "", tempEntity.getScaleproperty())));
        }
        return result;
    }

    /**
     * Builds one point per entry, with the raw weight as its value and a label converted using the
     * entry's scale weight and scale property.
     */
    public static List<PointUtil> getWeightTypeDeatlisEntity(Context context, List<WeightEntity> allData) {
        List<PointUtil> result = new ArrayList<PointUtil>();
        WeightEntity tempEntity;
        for (int i = 0; i < allData.size(); i++) {
            tempEntity = allData.get(i);
            result.add(new PointUtil(tempEntity.getWeight(), i, TimeUtil.dateFormatChange(tempEntity.getWeight_time(), "yyyy-MM-dd HH:mm:ss", "HH:mm"), StandardUtil.getWeightExchangeValue(context, tempEntity.getWeight(), tempEntity.getScaleweight(), tempEntity.getScaleproperty())));
        }
        return result;
    }

    /**
     * Unlike getFatTypeEntity, no entry is skipped here, so zero fat values become points and
     * every index matches its position in allData.
     */
    public static List<PointUtil> getFatTypeDeatlisEntity(List<WeightEntity> allData) {
        List<PointUtil> result = new ArrayList<PointUtil>();
        WeightEntity tempEntity;
        for (int i = 0; i < allData.size(); i++) {
            tempEntity = allData.get(i);
            result.add(new PointUtil(tempEntity.getAxunge(), i, TimeUtil.dateFormatChange(tempEntity.getWeight_time(), "yyyy-MM-dd HH:mm:ss", "HH:mm"), "" + tempEntity.getAxunge()));
        }
        return result;
    }

    /**
     * Builds one point per entry, with the index as x, the HH:mm time, and the muscle value as
     * both value and label.
     */
    public static List<PointUtil> getMuscleTypeDeatlisEntity(List<WeightEntity> allData) {
        List<PointUtil> result = new ArrayList<PointUtil>();
        WeightEntity tempEntity;
        for (int i = 0; i < allData.size(); i++) {
            tempEntity = allData.get(i);
            result.add(new PointUtil(tempEntity.getMuscle(), i, TimeUtil.dateFormatChange(tempEntity.getWeight_time(), "yyyy-MM-dd HH:mm:ss", "HH:mm"), "" + tempEntity.getMuscle()));
        }
        return result;
    }

    /**
     * Builds one point per entry, with the index as x, the HH:mm time, and the metabolism value as
     * both value and label.
     */
    public static List<PointUtil> getMetabolismTypeDeatlisEntity(List<WeightEntity> allData) {
        List<PointUtil> result = new ArrayList<PointUtil>();
        WeightEntity tempEntity;
        for (int i = 0; i < allData.size(); i++) {
            tempEntity = allData.get(i);
            result.add(new PointUtil(tempEntity.getMetabolism(), i, TimeUtil.dateFormatChange(tempEntity.getWeight_time(), "yyyy-MM-dd HH:mm:ss", "HH:mm"), "" + tempEntity.getMetabolism()));
        }
        return result;
    }

    /**
     * Builds one point per entry, with the index as x, the HH:mm time, and the water value as both
     * value and label.
     */
    public static List<PointUtil> getWaterTypeDeatlisEntity(List<WeightEntity> allData) {
        List<PointUtil> result = new ArrayList<PointUtil>();
        WeightEntity tempEntity;
        for (int i = 0; i < allData.size(); i++) {
            tempEntity = allData.get(i);
            result.add(new PointUtil(tempEntity.getWater(), i, TimeUtil.dateFormatChange(tempEntity.getWeight_time(), "yyyy-MM-dd HH:mm:ss", "HH:mm"), "" + tempEntity.getWater()));
        }
        return result;
    }

    /**
     * Builds one point per entry, with the index as x, the HH:mm time, and the BMI value as both
     * value and label.
     */
    public static List<PointUtil> getBmiTypeDeatlisEntity(List<WeightEntity> allData) {
        List<PointUtil> result = new ArrayList<PointUtil>();
        WeightEntity tempEntity;
        for (int i = 0; i < allData.size(); i++) {
            tempEntity = allData.get(i);
            result.add(new PointUtil(tempEntity.getBmi(), i, TimeUtil.dateFormatChange(tempEntity.getWeight_time(), "yyyy-MM-dd HH:mm:ss", "HH:mm"), "" + tempEntity.getBmi()));
        }
        return result;
    }

    /**
     * Builds one point per entry, with the index as x, the HH:mm time, and the visceral value as
     * both value and label. An empty allData gives an empty list.
     */
    public static List<PointUtil> getVisceralTypeDeatlisEntity(List<WeightEntity> allData) {
        List<PointUtil> result = new ArrayList<PointUtil>();
        WeightEntity tempEntity;
        for (int i = 0; i < allData.size(); i++) {
            tempEntity = allData.get(i);
            result.add(new PointUtil(tempEntity.getViscera(), i, TimeUtil.dateFormatChange(tempEntity.getWeight_time(), "yyyy-MM-dd HH:mm:ss", "HH:mm"), "" + tempEntity.getViscera()));
        }
        return result;
    }


}
