package net.zalvovan.m.achievement;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Managing the values specified for applications.
 */
class DataManager {
    // Setting file name.
    public static final String SETTING_FILENAME = "achivement";
    // Setting key name to cache one's task statements.
    public static final String TASK_STATEMENT = "taskStatement";
    // Setting key name to cache the number of one's task statements.
    public static final String TASK_STATEMENT_COUNT = "taskStatementCount";

    //SharedPreference.
    private static SharedPreferences preference;

    /**
     * Generate SharedPreferences if it is empty.
     *
     * @param context Application context
     */
    public static void createPreference(Context context) {
        // Caches the preferences opened from the first non-null context and reuses them for every
        // later call.
        if (preference == null) {
            preference = context.getSharedPreferences(SETTING_FILENAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * Bring the task statements for users about achievement codes.
     *
     * @param context         Application context
     * @param zoneCode        Server zone code to report one's task statements in achieving.
     * @param channelingUuuid User's alternative ID.
     * @param achievementCode Achievement code to report one's task statements in achieving.
     * @return Whether task statements are successful or not.
     */
    public static boolean loadTaskStatement(Context context, String zoneCode, String channelingUuuid, String achievementCode) {
        // A null context reports "not yet reported" instead of throwing.
        boolean result = false;
        if (context != null) {
            createPreference(context);

            // Key format is "taskStatement_<zone>_<user>_<code>". For example, zone "kr", user
            // "u1" and code "A01" give "taskStatement_kr_u1_A01". A null part is appended as the
            // text "null".
            StringBuffer key = new StringBuffer();
            key.append(TASK_STATEMENT);
            key.append("_");
            key.append(zoneCode);
            key.append("_");
            key.append(channelingUuuid);
            key.append("_");
            key.append(achievementCode);

            result = preference.getBoolean(key.toString(), false);
        }

        return result;
    }

    /**
     * Bring the number of task statements for users about achievement codes.
     *
     * @param context         Application context
     * @param zoneCode        Server zone code to report one's task statements in achieving.
     * @param channelingUuuid User's alternative ID.
     * @param achievementCode Achievement code to report one's task statements in achieving.
     * @return Number of task statements about some codes.
     */
    public static int loadTaskStatementCount(Context context, String zoneCode, String channelingUuuid, String achievementCode) {
        // A null context or an absent key reads as 0.
        int result = 0;
        if (context != null) {
            createPreference(context);

            StringBuffer key = new StringBuffer();
            key.append(TASK_STATEMENT_COUNT);
            key.append("_");
            key.append(zoneCode);
            key.append("_");
            key.append(channelingUuuid);
            key.append("_");
            key.append(achievementCode);

            result = preference.getInt(key.toString(), 0);
        }
        return result;
    }

    /**
     * Save task statements for users about achievement codes.
     *
     * @param context         Application context
     * @param zoneCode        Server zone code to report one's task statements in achieving.
     * @param channelingUuuid User's alternative ID.
     * @param achievementCode Achievement code to report one's task statements in achieving.
     */
    public static void saveTaskStatement(Context context, String zoneCode, String channelingUuuid, String achievementCode) {
        // With a null context nothing is saved, so the same code can be reported again.
        if (context != null) {
            createPreference(context);
            SharedPreferences.Editor editor = preference.edit();

            StringBuffer key = new StringBuffer();
            key.append(TASK_STATEMENT);
            key.append("_");
            key.append(zoneCode);
            key.append("_");
            key.append(channelingUuuid);
            key.append("_");
            key.append(achievementCode);

            editor.putBoolean(key.toString(), true);
            // commit writes synchronously, so the flag is already stored when this returns.
            editor.commit();
        }
    }

    /**
     * Save task statement counts for users about achievement codes.
     *
     * @param context         Application context
     * @param zoneCode        Server zone code to report one's task statements in achieving.
     * @param channelingUuuid User's alternative ID.
     * @param achievementCode Achievement code to report one's task statements in achieving.
     */
    public static void saveTaskStatementCount(Context context, String zoneCode, String channelingUuuid, String achievementCode,
                                              int taskStatementCount) {
        if (context != null) {
            createPreference(context);
            SharedPreferences.Editor editor = preference.edit();

            StringBuffer key = new StringBuffer();
            key.append(TASK_STATEMENT_COUNT);
            key.append("_");
            key.append(zoneCode);
            key.append("_");
            key.append(channelingUuuid);
            key.append("_");
            key.append(achievementCode);

            // Uses the "taskStatementCount" prefix, so counts never collide with the boolean flags
            // for the same user and code.
            editor.putInt(key.toString(), taskStatementCount);
            editor.commit();
        }
    }
}
