/*
 * Static getters and setters over one private SharedPreferences file, health100, holding profile,
 * pedometer, heart-rate and per-task timing values. Each setter opens a fresh editor through edit
 * and commits a single value. Each getter reads through pref and falls back to a fixed default
 * when the key is absent. getZrfDestStepFreq uses the stored task type to choose one of three
 * stored step frequencies.
 */
package com.ixrivio.hm.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixrivio.hm.task.TaskType;

public class SystemAttrs {

	public static final String TAG = "SystemAttrs";

	public static final String PREF_NAME = "health100";
	/**
	 * Private mode limits the preferences file to this application.
	 */
	public static final int MODE = Context.MODE_PRIVATE;

	public static final String QUITE_HEART_RATE = "quite_heart_rate";
	/**
	 * Returns 0 when no rate has been saved.
	 */
	public static int getQuiteHeartRate(Context context) {
		return pref(context).getInt(QUITE_HEART_RATE, 0);
	}

	public static void setQuiteHeartRate(Context context, int rate) {
		Log.i(TAG, "保存快速测心跳结果：" + rate);
		// commit writes synchronously before returning; its boolean result is not used here or in
		// the other setters.
		edit(context).putInt(QUITE_HEART_RATE, rate).commit();
	}
	

	public final static String CALORIES = "calories";
	public static float getCalories(Context context) {
		
		return pref(context).getFloat(CALORIES, 0.0f);
	}
	public static void setCalories(Context context, float value){
		edit(context).putFloat(CALORIES, value).commit();
	}
	
	public final static String SPEED = "speed";
	public static float getSpeed(Context context) {	
		return pref(context).getFloat(SPEED, 0.0f);
	}
	public static void setSpeed(Context context, float value){
		 edit(context).putFloat(SPEED, value).commit();
	}
	
	
	public final static String DISTANCE = "distance";
	public static float getDistance(Context context) {
		return pref(context).getFloat(DISTANCE, 0.0f);
	}
	public static void setDistance(Context context, float value){
		edit(context).putFloat(DISTANCE, value).commit();
	}
	
	public final static String STEP_COUNT = "stepCount";
	public static int getStepCount(Context context) {		
		return pref(context).getInt(STEP_COUNT, 0);
	}
	public static void setStepCount(Context context, int value){
		edit(context).putInt(STEP_COUNT, value).commit();
	}
	
	/**
	 * The stored key text differs from the constant's name; changing it would leave values already
	 * saved under the old key unread.
	 */
	public final static String LAST_RECORD_STEP_COUNT = "last_record_step_cunt";
	public static long getLastRecordStepCount(Context context) {		
		// When nothing is stored, the default is the current time rather than 0, so repeated reads
		// of an unset value return different results.
		return pref(context).getLong(LAST_RECORD_STEP_COUNT, System.currentTimeMillis());
	}
	public static void setLastRecordStepCount(Context context, long value){
		edit(context).putLong(LAST_RECORD_STEP_COUNT, value).commit();
	}

	public final static String STEP_FREQ = "stepFreq";
	public static int getStepFreq(Context context) {		
		return pref(context).getInt(STEP_FREQ, 0);
	}
	public static void setStepFreq(Context context, int freq){
		edit(context).putInt(STEP_FREQ, freq).commit();
	}
	//舒缓记忆开始时间戳
	public final static String RELAX_START_TIME = "relaxStartTime";
	public static long getRelaxStartTime(Context context) {
		return pref(context).getLong(RELAX_START_TIME, 0);
	}
	public static void setRelaxStartTime(Context context, long value){
		 edit(context).putLong(RELAX_START_TIME, value).commit();
	}

	//舒缓记忆总时间戳
	public final static String RELAX_TOTAL_TIME = "relaxTotalTime";
	public static long getRelaxTotalTime(Context context) {
		return pref(context).getLong(RELAX_TOTAL_TIME, 0);
	}
	public static void setRelaxTotalTime(Context context, long value){
		edit(context).putLong(RELAX_TOTAL_TIME, value).commit();
	}


	//燃脂开始时间戳
	public final static String FAT_BURN_START_TIME = "fatBurnStartTime";
	public static long getFatBurnStartTime(Context context) {
		return pref(context).getLong(FAT_BURN_START_TIME, 0);
	}
	public static void setFatBurnStartTime(Context context, long value){
		edit(context).putLong(FAT_BURN_START_TIME, value).commit();
	}
	//燃脂总时间戳
	public final static String FAT_BURN_TOTAL_TIME = "fatBurnTotalTime";
	public static long getFatBurnTotalTime(Context context) {
		return pref(context).getLong(FAT_BURN_TOTAL_TIME, 0);
	}
	public static void setFatBurnTotalTime(Context context, long value){
		edit(context).putLong(FAT_BURN_TOTAL_TIME, value).commit();
	}
			
	//有氧制脂开始时间戳
	public final static String BUILD_START_TIME = "buildStartTime";
	public static long getBuildStartTime(Context context) {
		return pref(context).getLong(BUILD_START_TIME, 0);
	}
	public static void setBuildStartTime(Context context, long value){
		edit(context).putLong(BUILD_START_TIME, value).commit();
	}
	//有氧制脂总时间戳
	public final static String BUILD_TOTAL_TIME = "buildTotalTime";
	public static long getBuildTotalTime(Context context) {
		return pref(context).getLong(BUILD_TOTAL_TIME, 0);
	}
	public static void setBuildTotalTime(Context context, long value){
		edit(context).putLong(BUILD_TOTAL_TIME, value).commit();
	}
	//自选任务开始时间戳
	public final static String ZRF_START_TIME = "zrfStartTime";
	public static long getZrfStartTime(Context context) {
		return pref(context).getLong(ZRF_START_TIME, 0);
	}
	public static void setZrfStartTime(Context context, long value){
		edit(context).putLong(ZRF_START_TIME, value).commit();
	}
	//任务类型ID
	public final static String ZRF_TASK_TYPE = "zrfTaskType";
	public static int getZrfTaskType(Context context) {
		return pref(context).getInt(ZRF_TASK_TYPE, -1);
	}
	public static void setZrfTaskType(Context context, int value){
		edit(context).putInt(ZRF_TASK_TYPE, value).commit();
	}
	//目标步频
	public final static String ZRF_DEST_STEP_FREQ = "zrfDestStepFreq";
	/**
	 * 根据当前任务类型获得目标步频
	 * */
	public static int getZrfDestStepFreq(Context context) {
		// Reads the stored task type and then defers to the two-argument form.
		int taskType = getZrfTaskType(context);
		return getZrfDestStepFreq(context, taskType);
	}
	/**
	 * 根据任务类型获得目标步频
	 * */
	public static int getZrfDestStepFreq(Context context, int taskType) {
		int stepFreq = 0;
		// Relax maps to STEP_FREQ_1, fat burn to STEP_FREQ_2 and exercise to STEP_FREQ_3; any
		// other type leaves the result at 0.
		switch (taskType) {
		case TaskType.ZRF_RELAX:
			stepFreq = getStepFreq1(context);
			break;
		case TaskType.ZRF_FAT_BURN:
			stepFreq = getStepFreq2(context);
			break;
		case TaskType.ZRF_EXERCISE:
			stepFreq = getStepFreq3(context);
			break;
		}
	
		return stepFreq;
	}
	public static void setZrfDestStepFreq(Context context, int value){
		 edit(context).putInt(ZRF_DEST_STEP_FREQ, value).commit();
	}
	
	//目标心跳
	public final static String HEART_RATE_1 = "heart_rate_1";
	public final static String HEART_RATE_2 = "heart_rate_2";
	public final static String HEART_RATE_3 = "heart_rate_3";

	public static int getHeartRate1(Context context) {
		return pref(context).getInt(HEART_RATE_1, 0);
	}
	public static void setHeartRate1(Context context, int value){
		 edit(context).putInt(HEART_RATE_1, value).commit();
	}
	public static int getHeartRate2(Context context) {
		return pref(context).getInt(HEART_RATE_2, 0);
	}
	public static void setHeartRate2(Context context, int value){
		 edit(context).putInt(HEART_RATE_2, value).commit();
	}
	public static int getHeartRate3(Context context) {
		return pref(context).getInt(HEART_RATE_3, 0);
	}
	public static void setHeartRate3(Context context, int value){
		 edit(context).putInt(HEART_RATE_3, value).commit();
	}
	
	/**
	 * Three stored step frequencies, each read as 0 when never set, and used by
	 * getZrfDestStepFreq.
	 */
	public final static String STEP_FREQ_1 = "step_frequency_1";
	public final static String STEP_FREQ_2 = "step_frequency_2";
	public final static String STEP_FREQ_3 = "step_frequency_3";

	public static int getStepFreq1(Context context) {
		return pref(context).getInt(STEP_FREQ_1, 0);
	}

	public static void setStepFreq1(Context context, int value){
		edit(context).putInt(STEP_FREQ_1, value).commit();
	}
	public static int getStepFreq2(Context context) {
		return pref(context).getInt(STEP_FREQ_2, 0);		
	}
	public static void setStepFreq2(Context context, int value){
		edit(context).putInt(STEP_FREQ_2, value).commit();
	}
	public static int getStepFreq3(Context context) {
		return pref(context).getInt(STEP_FREQ_3, 0);		
	}
	
	public static void setStepFreq3(Context context, int value){
		edit(context).putInt(STEP_FREQ_3, value).commit();
	}

	public final static String SEX = "sex";
	/**
	 * Returns 1 when nothing has been stored.
	 */
	public static final int getSex(Context context) {
		//按照男性标准来设置
		return pref(context).getInt(SEX, 1); 
	}
	public static final void setSex(Context context, int value) {
		
		edit(context).putInt(SEX, value).commit();
	}


	public final static String AGE = "age";
	public static final int getAge(Context context) {
		// Returns 1 when no age has been stored.
		return pref(context).getInt(AGE, 1);		
	}
	public static void setAge(Context context, int value){
		edit(context).putInt(AGE, value).commit();
	}

	public final static String BODY_WEIGHT = "body_weight";
	public static final int getBodyWeight(Context context) {		
		// Returns 0 when no weight has been stored.
		return pref(context).getInt(BODY_WEIGHT, 0);
	}
	public static void setBodyWeight(Context context, int value){
		edit(context).putInt(BODY_WEIGHT, value).commit();
	}
	public final static String BODY_HEIGHT = "body_height";
	public static final int getBodyHeight(Context context) {		
		// Returns 170 when no height has been stored.
		return pref(context).getInt(BODY_HEIGHT, 170);
	}
	public static void setBodyHeight(Context context, int value){
		edit(context).putInt(BODY_HEIGHT, value).commit();
	}
	public final static String LEISURE_HEART_RATE = "leisure_heart_rate";
	public static int getLeisureHeartRate(Context context) {		
		// The leisure, fat-burn and exercise heart rates below each read as 0 when unset.
		return pref(context).getInt(LEISURE_HEART_RATE, 0);
	}
	public static void setLeisureHeartRate(Context context, int value){
		edit(context).putInt(LEISURE_HEART_RATE,value).commit();
	}
	public static final String FAT_BURN_HEART_RATE = "fat_burn_heart_rate";
	public static int getFatBurnHeartRate(Context context) {
		return pref(context).getInt(FAT_BURN_HEART_RATE, 0);		
	}
	public static void setFatBurnHeartRate(Context context, int value){
		edit(context).putInt(FAT_BURN_HEART_RATE, value).commit();
	}
	public static final String EXERCISE_LUNG_HEART_RATE = "exercise_lung_heart_rate";
	public static int getExerciseLungHeartRate(Context context) {
		return pref(context).getInt(EXERCISE_LUNG_HEART_RATE, 0);
	}
	public static void setExerciseLungHeartRate(Context context, int value){
		edit(context).putInt(EXERCISE_LUNG_HEART_RATE, value).commit();
	}

	/**
	 * Within one process, Android hands back the same SharedPreferences instance for a given name,
	 * so repeated calls here are cheap.
	 */
	public static SharedPreferences pref(Context context){
		return context.getSharedPreferences(PREF_NAME, MODE);
	}

	public static SharedPreferences.Editor edit(Context context){
		// Each call creates a new Editor, so a set of changes only stays together if it is chained
		// and committed in a single expression.
		return context.getSharedPreferences(PREF_NAME, MODE).edit();
	}

}
