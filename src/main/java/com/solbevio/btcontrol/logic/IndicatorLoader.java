/*
 * Fills a CustomReportView with a banded gauge for one body-composition indicator, chosen by
 * comparing the title against localized string resources. Each branch reads the measured value and
 * gets band boundaries from StandardUtil or a fixed array. It then works out which band the value
 * falls in, formats the boundary labels, and hands the view its colors followed by its content.
 * Most branches treat the first and last boundary as scale ends, shown as x labels, and the inner
 * ones as thresholds. A title that matches no branch leaves the view unchanged.
 */
package com.solbevio.btcontrol.logic;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;

import com.solbevio.btcontrol.R;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.WeightEntity;
import com.solbevio.mode.utls.DecimalFormatUtils;
import com.solbevio.view.CustomReportView;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Stateless helper whose only method is static; TAG is used only to tag the boundary log lines of
 * the bone and metabolism branches.
 */
public class IndicatorLoader {
    private static final String TAG = "IndicatorLoader";

    /**
     * 设置指标内容
     */
    public static void setIndexView(Context mContext, CustomReportView view, String mTitle, WeightEntity mWeightEntity, RoleInfo mRoleInfo) {
        StandardUtil mStandardUtil = StandardUtil.getInstance(mContext);
        DataEngine.getInstance(mContext);

        // One density-independent pixel converted to device pixels and truncated by the int cast,
        // so a density of 2.75 gives 2.75 and then 2.
        int borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, mContext.getResources().getDisplayMetrics());
        // Titles are compared with the current locale's text, so callers must pass that same
        // resource string; a null title throws NullPointerException here.
        if (mTitle.equals(mContext.getString(R.string.weight))) {
            float weight = mWeightEntity.getWeight(); // 体重值
            // 得到标准等级
            int weightStandard = StandardUtil.getBmiLevel(mWeightEntity);
            // 得到体重标准值
            float[] range = mStandardUtil.getWeightStandardRange1(StandardUtil.getCalHeight(mRoleInfo, mWeightEntity));
            // range holds the lower scale end, then the thresholds, then the upper scale end, so
            // only the inner range.length - 2 entries are copied: range {a, b, c, d} gives
            // levelNums {b, c}. A range shorter than two entries makes the array size negative and
            // throws.
            float[] levelNums = new float[range.length - 2];
            for (int k = 0; k < levelNums.length; k++) {
                levelNums[k] = range[k + 1];
            }
            // 设置曲线和指示点的颜色
            int weightColor = StandardUtil.StandardSet.WEIGHT.getColor()[weightStandard - 1];
            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(borderWidth, mContext.getResources().getColor(weightColor));
            // The view receives the full palette, one entry per band, while weightColor marks only
            // the current band.
            ArrayList<Integer> colors = new ArrayList<Integer>();
            for (int i = 0; i < StandardUtil.StandardSet.WEIGHT.getColor().length; i++) {
                colors.add(StandardUtil.StandardSet.WEIGHT.getColor()[i]);
            }

            String[] yStrs = new String[levelNums.length];
            for (int i = 0; i < levelNums.length; i++) {
                yStrs[i] = StandardUtil.getWeightExchangeValue(mContext, levelNums[i], "", (byte) 5);
            }
            int[] standards = StandardUtil.StandardSet.WEIGHT.getStandards();
            // Scale ends are printed as raw float strings, so 40f becomes "40.0".
            String[] xStrs = new String[]{"" + range[0], "" + range[range.length - 1]};

            // Every branch calls setColors before setContent; keep that order when adding an
            // indicator.
            view.setColors(colors);
            view.setContent("Weight", xStrs, yStrs, standards, levelNums, weight, StandardUtil.StandardSet.WEIGHT.getFace()[weightStandard - 1], -1);
        } else if (mTitle.equals(mContext.getString(R.string.detailBmi))) {
            float bmi = mWeightEntity.getBmi();
            float[] range = StandardUtil.getBMIStandardRange1();
            float[] levelNums = new float[range.length - 2];
            for (int k = 0; k < levelNums.length; k++) {
                levelNums[k] = range[k + 1];
            }
            int bmiStandard = StandardUtil.getBmiLevel(mWeightEntity);
            int bmiColor = StandardUtil.StandardSet.BMI.getColor()[bmiStandard - 1];
            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(borderWidth, mContext.getResources().getColor(bmiColor));
            ArrayList<Integer> colors = new ArrayList<Integer>();
            for (int i = 0; i < StandardUtil.StandardSet.BMI.getColor().length; i++) {
                colors.add(StandardUtil.StandardSet.BMI.getColor()[i]);
            }

            String[] yStrs = new String[levelNums.length];
            for (int i = 0; i < levelNums.length; i++) {
                // Boundaries are shown with one decimal.
                yStrs[i] = "" + DecimalFormatUtils.getOneFloat(levelNums[i]);
            }
            int[] standards = StandardUtil.StandardSet.BMI.getStandards();
            final String[] xStrs = new String[]{"" + range[0], "" + range[range.length - 1]};

            view.setColors(colors);
            // The BMI gauge takes its face from the WEIGHT face array, indexed by the same 1-based
            // level minus one.
            view.setContent("BMI", xStrs, yStrs, standards, levelNums, bmi, StandardUtil.StandardSet.WEIGHT.getFace()[bmiStandard - 1], -1);

        } else if (mTitle.equals(mContext.getString(R.string.trendFatRateRecord))) {
            float axunge = mWeightEntity.getAxunge();
            float[] range = StandardUtil.getAxungeStandardRange(StandardUtil.getCalSex(mRoleInfo, mWeightEntity), StandardUtil.getCalAge(mRoleInfo, mWeightEntity));
            float[] levelNums = new float[range.length - 2];
            int index = 0;
            for (int j = 1; j < range.length - 1; j++) {
                levelNums[index] = range[j];
                index += 1;
            }
            // Counts the thresholds the value reaches, stopping at the first one above it, which
            // assumes ascending thresholds. With levelNums {21, 26}, 18 gives 0, 23.5 gives 1 and
            // 30 gives 2. The count indexes colors and faces directly, so the palette needs
            // levelNums.length + 1 entries.
            int axungeColorNum = 0;
            for (int i = 0; i < levelNums.length; i++) {
                if (axunge >= levelNums[i]) {
                    axungeColorNum = axungeColorNum + 1;
                } else {
                    break;
                }
            }
            // Fat rate reuses the WEIGHT palette, faces and standards rather than a set of its
            // own.
            int axungeColor = StandardUtil.StandardSet.WEIGHT.getColor()[axungeColorNum];
            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(borderWidth, mContext.getResources().getColor(axungeColor));
            ArrayList<Integer> colors = new ArrayList<Integer>();
            for (int i = 0; i < StandardUtil.StandardSet.WEIGHT.getColor().length; i++) {
                colors.add(StandardUtil.StandardSet.WEIGHT.getColor()[i]);
            }

            String[] yStrs = new String[levelNums.length];
            // Default-locale format with at most one fraction digit and no forced trailing zeros:
            // 18.0 prints "18", 21.25 prints "21.2" under the default half-even rounding, and a
            // comma locale prints "21,2".
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setMaximumFractionDigits(1);
            for (int i = 0; i < levelNums.length; i++) {
                yStrs[i] = "" + numberFormat.format(levelNums[i]);
            }
            String[] xStrs = new String[]{"" + range[0], "" + range[range.length - 1]};
            int[] standards = StandardUtil.StandardSet.WEIGHT.getStandards();

            view.setColors(colors);
            // Passes an empty label where weight, BMI and several other branches pass a name.
            view.setContent("", xStrs, yStrs, standards, levelNums, axunge, StandardUtil.StandardSet.WEIGHT.getFace()[axungeColorNum], -1);

        } else if (mTitle.equals(mContext.getString(R.string.detailMuscle))) {
            float muscle = mWeightEntity.getMuscle();
            // Muscle boundaries depend only on sex, not on age.
            float[] range = StandardUtil.getGuMuscleStandardRange(StandardUtil.getCalSex(mRoleInfo, mWeightEntity));
            float[] levelNums = new float[range.length - 2];
            int index = 0;
            for (int j = 1; j < range.length - 1; j++) {
                levelNums[index] = range[j];
                index += 1;
            }
            int muscleColorNum = 0;
            for (int i = 0; i < levelNums.length; i++) {
                if (muscle >= levelNums[i]) {
                    muscleColorNum = muscleColorNum + 1;
                } else {
                    break;
                }
            }
            int muscleColor = StandardUtil.StandardSet.GUMUSCLE1.getColor()[muscleColorNum];
            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(borderWidth, mContext.getResources().getColor(muscleColor));
            ArrayList<Integer> colors = new ArrayList<Integer>();
            for (int i = 0; i < StandardUtil.StandardSet.GUMUSCLE1.getColor().length; i++) {
                colors.add(StandardUtil.StandardSet.GUMUSCLE1.getColor()[i]);
            }

            String[] yStrs = new String[levelNums.length];
            for (int i = 0; i < levelNums.length; i++) {
                // Muscle labels and scale ends are truncated to whole numbers, so 38.9 becomes
                // "38".
                yStrs[i] = "" + (int) levelNums[i];
            }
            int[] standards = StandardUtil.StandardSet.GUMUSCLE1.getStandards();
            String[] xStrs = new String[]{"" + (int) range[0], "" + (int) range[range.length - 1]};

            view.setColors(colors);
            view.setContent("", xStrs, yStrs, standards, levelNums, muscle, StandardUtil.StandardSet.GUMUSCLE1.getFace()[muscleColorNum], -1);

        } else if (mTitle.equals(mContext.getString(R.string.detailWater))) {
            float water = mWeightEntity.getWater();
            float[] range = StandardUtil.getWaterStandardRange(StandardUtil.getCalSex(mRoleInfo, mWeightEntity), StandardUtil.getCalAge(mRoleInfo, mWeightEntity));
            float[] levelNums = new float[range.length - 2];
            int index = 0;
            for (int j = 1; j < range.length - 1; j++) {
                levelNums[index] = range[j];
                index += 1;
            }
            int waterColorNum = 0;
            for (int i = 0; i < levelNums.length; i++) {
                if (water >= levelNums[i]) {
                    waterColorNum = waterColorNum + 1;
                } else {
                    break;
                }
            }
            // Water shares the GUMUSCLE1 palette, standards and faces with muscle.
            int waterColor = StandardUtil.StandardSet.GUMUSCLE1.getColor()[waterColorNum];
            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(borderWidth, mContext.getResources().getColor(waterColor));
            ArrayList<Integer> colors = new ArrayList<Integer>();
            for (int i = 0; i < StandardUtil.StandardSet.GUMUSCLE1.getColor().length; i++) {
                colors.add(StandardUtil.StandardSet.GUMUSCLE1.getColor()[i]);
            }

            String[] yStrs = new String[levelNums.length];
            for (int i = 0; i < levelNums.length; i++) {
                yStrs[i] = "" + DecimalFormatUtils.getOneFloat(levelNums[i]);
            }
            int[] standards = StandardUtil.StandardSet.GUMUSCLE1.getStandards();
            String[] xStrs = new String[]{"" + range[0], "" + range[range.length - 1]};

            view.setColors(colors);
            // A value of zero or below is drawn without a face (-1). When R1 is positive and the
            // recorded age is under 17, the marker is forced to 0, also without a face. The band
            // face appears only in the remaining case.
            if (water <= 0) {
                view.setContent("water", xStrs, yStrs, standards, levelNums, water, -1, -1);
            } else if (mWeightEntity.getR1() > 0 && mWeightEntity.getAge() < 17) {
                GradientDrawable drawable1 = new GradientDrawable();
                drawable1.setStroke(borderWidth, mContext.getResources().getColor(StandardUtil.StandardSet.GUMUSCLE1.getColor()[0]));
                water = 0.0f;
                view.setContent("water", xStrs, yStrs, standards, levelNums, water, -1, -1);

            } else {
                view.setContent("", xStrs, yStrs, standards, levelNums, water, StandardUtil.StandardSet.GUMUSCLE1.getFace()[waterColorNum], -1);
            }

        } else if (mTitle.equals(mContext.getString(R.string.detailViscera))) {
            float viscera = mWeightEntity.getViscera();
            // Fixed viscera thresholds are used whole, with no ends trimmed. A value of 10 passes
            // 1 and 9 and stops at 14, giving index 2, while 0.5 gives index 0. The scale is fixed
            // at 0 to 30.
            final float[] visceraLevel = new float[]{1, 9, 14};
            int visceraColorNum = 0;
            for (int i = 0; i < visceraLevel.length; i++) {
                if (viscera < visceraLevel[i]) {
                    break;
                } else {
                    visceraColorNum = visceraColorNum + 1;
                }
            }
            int visceraColor = StandardUtil.StandardSet.VISCERA.getColor()[visceraColorNum];
            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(borderWidth, mContext.getResources().getColor(visceraColor));
            ArrayList<Integer> colors = new ArrayList<Integer>();
            for (int i = 0; i < StandardUtil.StandardSet.VISCERA.getColor().length; i++) {
                colors.add(StandardUtil.StandardSet.VISCERA.getColor()[i]);
            }
            String[] yStrs = new String[visceraLevel.length];
            for (int i = 0; i < visceraLevel.length; i++) {
                yStrs[i] = "" + (int) visceraLevel[i];
            }
            int[] standards = StandardUtil.StandardSet.VISCERA.getStandards();
            String[] xStrs = new String[]{"0", "30"};
            view.setColors(colors);
            // Zero shows no face; any other value takes its face from mColorBiaoQingMap, keyed by
            // the band's color resource.
            if (viscera == 0) {
                view.setContent("Viscera", xStrs, yStrs, standards, visceraLevel, viscera, -1, -1);
            } else {
                view.setContent("Viscera", xStrs, yStrs, standards, visceraLevel, viscera, mStandardUtil.mColorBiaoQingMap.get(visceraColor), -1);
            }
        } else if (mTitle.equals(mContext.getString(R.string.detailBone))) {
            float bone = mWeightEntity.getBone();
            float[] range = StandardUtil.getBoneStandardRange(StandardUtil.getCalSex(mRoleInfo, mWeightEntity), StandardUtil.getCalAge(mRoleInfo, mWeightEntity));
            // Every boundary is written to the info log before it is used.
            for (int i = 0; i < range.length; i++) {
                LogUtil.i(TAG, "++data+++" + range[i]);
            }
            float[] levelNums = new float[range.length - 2];
            int index = 0;
            for (int j = 1; j < range.length - 1; j++) {
                levelNums[index] = range[j];
                index += 1;
            }
            int boneColorNum = 0;
            for (int i = 0; i < levelNums.length; i++) {
                if (bone >= levelNums[i]) {
                    boneColorNum = boneColorNum + 1;
                } else {
                    break;
                }
            }
            int boneColor = StandardUtil.StandardSet.BONE.getColor()[boneColorNum];
            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(borderWidth, mContext.getResources().getColor(boneColor));
            ArrayList<Integer> colors = new ArrayList<Integer>();
            for (int i = 0; i < StandardUtil.StandardSet.BONE.getColor().length; i++) {
                colors.add(StandardUtil.StandardSet.BONE.getColor()[i]);
            }
            String[] yStrs = new String[levelNums.length];
            for (int i = 0; i < levelNums.length; i++) {
                // Bone thresholds go through the same getWeightExchangeValue helper as the weight
                // branch, but with a different final byte argument.
                yStrs[i] = StandardUtil.getWeightExchangeValue(mContext, levelNums[i], "", (byte) 1);
            }

            int[] standards = StandardUtil.StandardSet.BONE.getStandards();
            String[] xStrs = new String[]{"" + range[0], "" + range[range.length - 1]};

            view.setColors(colors);
            view.setContent("Bone", xStrs, yStrs, standards, levelNums, bone, StandardUtil.StandardSet.BONE.getFace()[boneColorNum], -1);
        } else if (mTitle.equals(mContext.getString(R.string.detailMetabolism))) {
            float metabolism = mWeightEntity.getMetabolism();
            float[] range = mStandardUtil.getMetabolismStandardRange(mRoleInfo, mWeightEntity);
            for (int i = 0; i < range.length; i++) {
                LogUtil.i(TAG, "++++metabolismStandard++" + range[i]);
            }
            // 得到标准等级
            int metabolismStandard = StandardUtil.getMetabolismLevel(mRoleInfo, mWeightEntity) - 1;
            int metabolismColor = StandardUtil.StandardSet.METABOLISM.getColor()[metabolismStandard];
            // 设置曲线和指示点的颜色
            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(borderWidth, mContext.getResources().getColor(metabolismColor));
            ArrayList<Integer> colors = new ArrayList<Integer>();
            for (int i = 0; i < StandardUtil.StandardSet.METABOLISM.getColor().length; i++) {
                colors.add(StandardUtil.StandardSet.METABOLISM.getColor()[i]);
            }

            // Unlike the other range-based branches, metabolism keeps every range entry as a
            // threshold and label, including both ends, which also serve as the x labels.
            String[] yStrs = new String[range.length];
            for (int i = 0; i < range.length; i++) {
                yStrs[i] = DecimalFormatUtils.getOne(range[i]);
            }
            int[] standards = StandardUtil.StandardSet.METABOLISM.getStandards();
            String[] xStrs = new String[]{"" + range[0], "" + range[range.length - 1]};

            view.setColors(colors);
            view.setContent("Metabolism", xStrs, yStrs, standards, range, metabolism, StandardUtil.StandardSet.METABOLISM.getFace()[metabolismStandard], -1);

        } else if (mTitle.equals(mContext.getString(R.string.detailProtein))) {
            // Protein is computed by StandardUtil from the entity and role, not read straight from
            // the entity. With thresholds 16 and 20, 15 gives index 0, 18 gives 1 and 22 gives 2,
            // on a fixed 12 to 24 scale.
            float protein = mStandardUtil.getProtein(mWeightEntity, mRoleInfo);
            final float[] proteinLevel = new float[]{16, 20};
            int proteinColorNum = 0;
            for (int i = 0; i < proteinLevel.length; i++) {
                if (protein < proteinLevel[i]) {
                    break;
                } else {
                    proteinColorNum = proteinColorNum + 1;
                }
            }
            int proteinColor = StandardUtil.StandardSet.PROTEIN.getColor()[proteinColorNum];
            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(borderWidth, mContext.getResources().getColor(proteinColor));
            ArrayList<Integer> colors = new ArrayList<Integer>();
            for (int i = 0; i < StandardUtil.StandardSet.PROTEIN.getColor().length; i++) {
                colors.add(StandardUtil.StandardSet.PROTEIN.getColor()[i]);
            }
            String[] yStrs = new String[proteinLevel.length];
            for (int i = 0; i < proteinLevel.length; i++) {
                yStrs[i] = "" + (int) proteinLevel[i];
            }
            int[] standards = StandardUtil.StandardSet.PROTEIN.getStandards();
            String[] xStrs = new String[]{"12", "24"};
            view.setColors(colors);
            // Follows the water rules: no face at zero or below, and a 0 marker without a face
            // when R1 is positive and age is under 17. Otherwise the face comes from
            // mColorBiaoQingMap, keyed by the band color.
            if (protein <= 0) {
                view.setContent("Protein", xStrs, yStrs, standards, proteinLevel, protein, -1, -1);
            } else if (mWeightEntity.getR1() > 0 && mWeightEntity.getAge() < 17) {
                GradientDrawable drawable1 = new GradientDrawable();
                drawable1.setStroke(borderWidth, mContext.getResources().getColor(StandardUtil.StandardSet.PROTEIN.getColor()[0]));
                view.setContent("Protein", xStrs, yStrs, standards, proteinLevel, 0.0f, -1, -1);
            } else {
                view.setContent("Protein", xStrs, yStrs, standards, proteinLevel, protein, mStandardUtil.mColorBiaoQingMap.get(proteinColor), -1);
            }
        } else if (mTitle.equals(mContext.getString(R.string.detailCorpulent))) {

            // The marker value is getOD rounded to one decimal. The band index comes separately,
            // from DataEngine.getOd passed through getCorpulentLevel, and is treated as 1-based.
            float OD = mStandardUtil.getOD(mWeightEntity);// 肥胖度
            float corpulent = DecimalFormatUtils.getOneFloat(OD);

            float[] corLevels = mStandardUtil.getCORLevelNums();
            int corStandard = StandardUtil.getCorpulentLevel(DataEngine.getOd(mWeightEntity, mRoleInfo));
            int corpulentColor = StandardUtil.StandardSet.CORPULENT.getColor()[corStandard - 1];

            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(borderWidth, mContext.getResources().getColor(corpulentColor));

            ArrayList<Integer> colors = new ArrayList<Integer>();
            for (int i = 0; i < StandardUtil.StandardSet.CORPULENT.getColor().length; i++) {
                colors.add(StandardUtil.StandardSet.CORPULENT.getColor()[i]);
            }
            String[] yStrs = new String[corLevels.length];
            for (int i = 0; i < corLevels.length; i++) {
                // Corpulence labels are raw float strings such as "10.0", on a fixed -20.0 to 70.0
                // scale.
                yStrs[i] = "" + corLevels[i];
            }
            int[] standards = StandardUtil.StandardSet.CORPULENT.getStandards();
            String[] xStrs = new String[]{"-20.0", "70.0"};
            view.setColors(colors);
            view.setContent("Corpulent", xStrs, yStrs, standards, corLevels, corpulent, StandardUtil.StandardSet.CORPULENT.getFace()[corStandard - 1], -1);
        }
    }
}
