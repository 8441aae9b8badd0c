/*
 * Client-side singleton that passes usage statistics to a bound reporting service through the
 * IDataReportBinder interface. Each report has a command id plus a key, a value or a JSON payload.
 * bind() starts the service connection and hands that connection this instance. While binder is
 * null, count, record, repeat and send put their arguments into the matching queue instead of
 * calling the service; crash drops its report instead. record and send build a JSON object from
 * key/value pairs stamped with the current time under "T". Each call has a NoException variant
 * that returns false instead of only logging when the remote call fails.
 */
package com.baidu.security.datareport;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;
import android.util.Pair;

import java.security.InvalidParameterException;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class DataReporter {

    /**
     * Command ids group the report keys: the base group is 1000 and the feature groups are 1001 to
     * 1006, one per feature area.
     */
    public static final int COMMAND_ID_SELF = 0;

    public static final int COMMAND_ID_BASE = 1000;

    public static final int COMMAND_ID_COMMON = COMMAND_ID_BASE + 1;

    public static final int COMMAND_ID_ANVIRUS = COMMAND_ID_BASE + 2;

    public static final int COMMAND_ID_PRIVACY = COMMAND_ID_BASE + 3;

    public static final int COMMAND_ID_RISKING = COMMAND_ID_BASE + 4;

    public static final int COMMAND_ID_VIRUS_DATABASE = COMMAND_ID_BASE + 5;

    public static final int COMMAND_ID_REALTIME_PROTECT = COMMAND_ID_BASE + 6;

    public static final int KEY_SELF_MAXIMUM_FILE = 1;

    /**
     * Keys are built as commandId * 10000 + offset, so the group can be read from the key itself;
     * for example 1000 * 10000 + 100 gives 10000100, and COMMAND_ID_COMMON (1001) with offset 100
     * gives 10010100. The largest group, 1006, stays far below the int limit.
     */
    public static final int KEY_BASE_STARTUP = COMMAND_ID_BASE * 10000 + 100;

    public static final int KEY_BASE_NETWORK = COMMAND_ID_BASE * 10000 + 300;

    public static final int KEY_BASE_CRASH = COMMAND_ID_BASE * 10000 + 400;

    public static final int KEY_BASE_HARDWARE_CPU = COMMAND_ID_BASE * 10000 + 600;

    public static final int KEY_BASE_HARDWARE_MEMONY = COMMAND_ID_BASE * 10000 + 601;

    public static final int KEY_BASE_STARTUP_FIRST = COMMAND_ID_BASE * 10000 + 700;

    public static final int KEY_BASE_MAIN_VISIBLE_TIME = COMMAND_ID_BASE * 10000 + 800;

    public static final int KEY_COMMON_UNCHECK_AGREEMENT = COMMAND_ID_COMMON * 10000 + 100;

    /** 选中用户协议的次数 */
    public static final int KEY_COMMON_ENTER_AGREEMENT = COMMAND_ID_COMMON * 10000 + 200;
    public static final int KEY_COMMON_MENU_SETTING_IGNORE = COMMAND_ID_COMMON * 10000 + 300;
    public static final int KEY_COMMON_MENU_SETTING_VIRUS_AUTO_UPGRADE = COMMAND_ID_COMMON * 10000
            + 301;
    public static final int KEY_COMMON_MENU_SETTING_LANGUAGE = COMMAND_ID_COMMON * 10000 + 302;
    public static final int KEY_COMMON_MENU_CLICK = COMMAND_ID_COMMON * 10000 + 400;
    /**
     * Values sent with KEY_COMMON_MENU_CLICK to tell which menu entry was chosen.
     */
    public static final int VALUE_COMMON_MENU_PRIVACY = 1;
    public static final int VALUE_COMMON_MENU_VIRUS_UPGRADE = 2;
    public static final int VALUE_COMMON_MENU_SETTING = 3;
    public static final int VALUE_COMMON_MENU_ABOUT = 4;
    public static final int VALUE_COMMON_MENU_FEEDBACK = 5;

    public static final int KEY_PRIVACY_CLASS_BY_NAME = COMMAND_ID_PRIVACY * 10000 + 300;
    public static final int KEY_PRIVACY_CLASS_CLICK = COMMAND_ID_PRIVACY * 10000 + 201;
    /**
     * Permission category codes that go with the privacy keys in this block.
     */
    public static final int VALUE_PRIVACY_PERMISSION_TELEPHONE = 0x01;
    public static final int VALUE_PRIVACY_PERMISSION_ADDRESS_BOOK = 0x02;
    public static final int VALUE_PRIVACY_PERMISSION_MESSAGE = 0x03;
    public static final int VALUE_PRIVACY_PERMISSION_CALENDAR = 0x04;
    public static final int VALUE_PRIVACY_PERMISSION_DEVICEID_AND_CALLS = 0x05;
    public static final int VALUE_PRIVACY_PERMISSION_CAMERA = 0x06;
    public static final int VALUE_PRIVACY_PERMISSION_MICROPHONE = 0x07;
    public static final int VALUE_PRIVACY_PERMISSION_LOCATION = 0x08;
    public static final int VALUE_PRIVACY_PERMISSION_SYSTEM_SECURITY = 0x09;
    public static final int VALUE_PRIVACY_PERMISSION_ACCOUNT = 0x0A;
    public static final int VALUE_PRIVACY_PERMISSION_BLUETOOTH = 0x0B;
    public static final int VALUE_PRIVACY_PERMISSION_FAVORITES_HISTORY = 0x0C;

    public static final int KEY_PRIVACY_CLASS_BY_PERMISSION = COMMAND_ID_PRIVACY * 10000 + 400;
    public static final int KEY_PRIVACY_APP_NAME = COMMAND_ID_PRIVACY * 10000 + 401;

    public static final int KEY_RISKING_SUM_COUNT = COMMAND_ID_RISKING * 10000 + 100;
    public static final int KEY_RISKING_PROCESS_IMMEDIATELY_COUNT = COMMAND_ID_RISKING * 10000
            + 300;
    public static final int KEY_RISKING_REPAIRED_COUNT = COMMAND_ID_RISKING * 10000 + 400;
    public static final int KEY_RISKING_REPAIRED_RATE = COMMAND_ID_RISKING * 10000 + 500;

    public static final int KEY_ANVIRUS_APP_COUNT = COMMAND_ID_ANVIRUS * 10000 + 100;
    /* 用户删除恶意软件的个数 */
    public static final int KEY_ANVIRUS_PROCESS_UNINSTALL_COUNT = COMMAND_ID_ANVIRUS * 10000 + 1100;
    /* 用户忽略恶意软件的个数 */
    public static final int KEY_ANVIRUS_PROCESS_IGNORE_COUNT = COMMAND_ID_ANVIRUS * 10000 + 1101;
    public static final int KEY_ANVIRUS_SCAN = COMMAND_ID_ANVIRUS * 10000 + 200;
    public static final int KEY_ANVIRUS_SCAN_FULL = COMMAND_ID_ANVIRUS * 10000 + 300;
    public static final int KEY_ANVIRUS_SCAN_FULL_FROM_SAFETY = COMMAND_ID_ANVIRUS * 10000 + 400;
    public static final int KEY_ANVIRUS_SCAN_FULL_FROM_RISKING = COMMAND_ID_ANVIRUS * 10000 + 401;
    public static final int KEY_ANVIRUS_SCAN_CANCEL = COMMAND_ID_ANVIRUS * 10000 + 500;
    public static final int KEY_ANVIRUS_SCAN_TIME = COMMAND_ID_ANVIRUS * 10000 + 600;
    public static final int KEY_ANVIRUS_SCAN_APP_COUNT = COMMAND_ID_ANVIRUS * 10000 + 602;
    public static final int KEY_ANVIRUS_SCAN_SAFE_COUNT = COMMAND_ID_ANVIRUS * 10000 + 700;
    public static final int KEY_ANVIRUS_SCAN_MALWARE_COUNT = COMMAND_ID_ANVIRUS * 10000 + 800;
    public static final int KEY_ANVIRUS_SCAN_HIGH_RISKING_COUNT = COMMAND_ID_ANVIRUS * 10000 + 801;
    public static final int KEY_ANVIRUS_SCAN_LOW_RISKING_COUNT = COMMAND_ID_ANVIRUS * 10000 + 802;

    /* 应用开启和手动升级，联网升级病毒库的次数 */
    public static final int KEY_VIRUS_DATABASE_MANUAL_UPGRADE = COMMAND_ID_VIRUS_DATABASE * 10000
            + 100;
    public static final int KEY_VIRUS_DATABASE_AUTO_UPGRADE = COMMAND_ID_VIRUS_DATABASE * 10000
            + 200;
    public static final int KEY_VIRUS_DATABASE_AUTO_UPGRADE_SUCCESSED = COMMAND_ID_VIRUS_DATABASE
            * 10000 + 300;
    public static final int KEY_VIRUS_DATABASE_AUTO_UPGRADE_FAILURE = COMMAND_ID_VIRUS_DATABASE
            * 10000 + 400;
    public static final int KEY_VIRUS_DATABASE_MANUAL_UPGRADE_SUCCESSED = COMMAND_ID_VIRUS_DATABASE
            * 10000 + 500;
    public static final int KEY_VIRUS_DATABASE_MANUAL_UPGRADE_FAILURE = COMMAND_ID_VIRUS_DATABASE
            * 10000 + 600;
    /**
     * Failure causes for the virus database upgrade failure keys.
     */
    public static final int VALUE_VIRUS_DATABASE_FAILURE_CAUSE_NETWORK = 0x01;
    public static final int VALUE_VIRUS_DATABASE_FAILURE_CAUSE_UNKNOWN = 0x02;
    public static final int KEY_VIRUS_DATABASE_TIP_AFTER_UPGRADING = COMMAND_ID_VIRUS_DATABASE
            * 10000 + 800;
    public static final int KEY_VIRUS_DATABASE_ENTRENCE_AFTER_UPGRADING = COMMAND_ID_VIRUS_DATABASE
            * 10000 + 900;
    public static final int KEY_VIRUS_DATABASE_OPERATION_AFTER_UPGRADING = COMMAND_ID_VIRUS_DATABASE
            * 10000 + 1000;

    /** 实时保护 */
    /* 发现病毒时取消实时保护的次数 */
    public static final int KEY_REALTIME_PROTECT_MALWARE_CANCEL = COMMAND_ID_REALTIME_PROTECT
            * 10000 + 100;
    /* 发现病毒时点击卸载的次数 */
    public static final int KEY_REALTIME_PROTECT_MALWARE_UNINSTALL = COMMAND_ID_REALTIME_PROTECT
            * 10000 + 200;
    /* 发现高风险程序时取消实时保护的次数 */
    public static final int KEY_REALTIME_PROTECT_HIGH_RISKING_CANCEL = COMMAND_ID_REALTIME_PROTECT
            * 10000 + 300;
    /* 发现高风险程序时点击卸载的次数 */
    public static final int KEY_REALTIME_PROTECT_HIGHT_RISKING_UNINSTALL = COMMAND_ID_REALTIME_PROTECT
            * 10000 + 400;
    /* 实时保护的安装软件结果 */
    public static final int KEY_REALTIME_PROTECT_RESULT = COMMAND_ID_REALTIME_PROTECT * 10000
            + 500;
    public static final int KEY_REALTIME_PROTECT_CHECKED = COMMAND_ID_REALTIME_PROTECT * 10000
            + 600;
    /**
     * The numbers overlap between sets: 0x01 means CHECKED for KEY_REALTIME_PROTECT_CHECKED and
     * SAFTY for KEY_REALTIME_PROTECT_RESULT, so a value can only be read together with its key.
     */
    public static final int VALUE_REALTIME_PROTECT_UNCHECED = 0x00;
    public static final int VALUE_REALTIME_PROTECT_CHECKED = 0x01;
    public static final int VALUE_REALTIME_PROTECT_SAFTY = 0x01;
    public static final int VALUE_REALTIME_PROTECT_MALWARE = 0x02;
    public static final int VALUE_REALTIME_PROTECT_HIGH_RISKING = 0x03;

    public static final int KEY_TOOLS_STARTUP = COMMAND_ID_COMMON * 10000 + 500;

    // network
    public static final int VALUE_BASE_NETWORK_WIFI = 1;
    public static final int VALUE_BASE_NETWORK_2G = 2;
    public static final int VALUE_BASE_NETWORK_3G = 3;
    public static final int VALUE_BASE_NETWORK_4G = 4;

    /**
     * Generic value for counters that only record that an event happened once.
     */
    public static final int VALUE_DEFAULT = 1;

    /**
     * Created eagerly when the class loads, so instance() never returns null.
     */
    private static DataReporter sInstance = new DataReporter();
    /**
     * Stays null until something sets it after the service connects; every report method checks it
     * first to choose between calling the service and queueing.
     */
    IDataReportBinder binder = null;
    /**
     * Gets a reference to this reporter so the connection callbacks can reach its binder and
     * queues.
     */
    ServiceConnection serviceConnection = new ReporterConnection(this);
    // Pending reports, kept until the service is bound
    LinkedList<Pair<Integer, String>> recordQueue = new LinkedList<Pair<Integer, String>>();
    /**
     * Each queue holds the command id together with what the matching binder call needs: send
     * keeps the built JSON string, count keeps key and int value, repeat keeps key and the value
     * as a string.
     */
    LinkedList<Pair<Integer, String>> sendQueue = new LinkedList<Pair<Integer, String>>();
    LinkedList<Pair<Integer, Pair<Integer, Integer>>> countQueue = new LinkedList<Pair<Integer, Pair<Integer, Integer>>>();
    LinkedList<Pair<Integer, Pair<Integer, String>>> repeatQueue = new LinkedList<Pair<Integer, Pair<Integer, String>>>();

    /**
     * Wraps jo under its key as a string next to a "T" timestamp in milliseconds, for example key
     * 10000400 gives {"T":<millis>,"10000400":{...}}. Returns null if JSON building fails.
     */
    private String buildTimedJson(int key, JSONObject jo) {
        JSONObject joResult = new JSONObject();
        try {
            joResult.put("T", new Date().getTime());
            joResult.put(String.valueOf(key), jo);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return joResult.toString();
    }

    /**
     * Reads os as alternating key, value pairs; for example ("a", 1, "b", true) gives
     * {"T":<millis>,"a":1,"b":true}. Keys are turned into strings, so a key named "T" would
     * overwrite the timestamp.
     */
    private String buildKeyValueJson(Object... os) {
        // Rejects an empty list or an odd count, so every key has a value; (key) alone or (k, v,
        // k2) throws InvalidParameterException.
        if (2 > os.length || 0 != os.length % 2) {
            throw new InvalidParameterException("parameters count is invalid.");
        }

        // Even indexes are keys and must be String or Integer; odd indexes are values and may also
        // be Boolean. All entries are checked before anything is built.
        for (int i = 0; i < os.length; ++i) {
            if (0 == i % 2) {
                if (!(os[i] instanceof String) && !(os[i] instanceof Integer)) {
                    throw new InvalidParameterException("key only support String or int.");
                }
            }

            if (1 == i % 2) {
                if (!(os[i] instanceof String) && !(os[i] instanceof Integer)
                        && !(os[i] instanceof Boolean)) {
                    throw new InvalidParameterException(
                            "value only support String or int or boolean parameters.");
                }
            }
        }

        JSONObject joResult = new JSONObject();
        try {
            joResult.put("T", new Date().getTime());
            for (int i = 0; i < os.length; i += 2) {
                joResult.put(String.valueOf(os[i]), os[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return joResult.toString();
    }

    /**
     * Every caller shares this one instance, so its binder and queues are common to the whole
     * process.
     */
    public static DataReporter instance() {
        return sInstance;
    }

    /**
     * BIND_AUTO_CREATE starts DataReportService if it is not running; the result arrives later
     * through serviceConnection.
     */
    public void bind(Context context) {
        Intent intent = new Intent(context, DataReportService.class);
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Reports a numeric counter; a RemoteException is only logged, so the caller cannot tell
     * whether the report arrived.
     */
    public void count(int commandId, int key, int value) {
        if (null != binder) {
            try {
                binder.count(commandId, key, value);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // Queued as (commandId, (key, value)) in countQueue.
            countQueue.add(new Pair(commandId, new Pair(key, value)));
        }
    }

    /**
     * Same as count but returns false when the binder call throws InvalidParameterException or
     * RemoteException; queueing counts as success.
     */
    public boolean countNoException(int commandId, int key, int value) {
        if (null != binder) {
            try {
                binder.count(commandId, key, value);
            } catch (InvalidParameterException ipe) {
                ipe.printStackTrace();
                return false;
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            countQueue.add(new Pair(commandId, new Pair(key, value)));
        }

        return true;
    }

    /**
     * Unlike the other reports, crash never queues; it calls the binder directly when one is set.
     */
    public void crash(int commandId, int key, JSONObject jo) {
        if (null == binder) {
            return;
        }
        try {
            binder.crash(commandId, buildTimedJson(key, jo));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * buildKeyValueJson runs on both paths, so invalid arguments throw InvalidParameterException
     * here whether or not the service is bound.
     */
    public void record(int commandId, Object... os) {
        if (null != binder) {
            try {
                binder.record(commandId, buildKeyValueJson(os));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            // Only the finished JSON string is queued, so its "T" timestamp is the time of this
            // call, not the time of delivery.
            recordQueue.add(new Pair<Integer, String>(commandId, buildKeyValueJson(os)));
        }
    }

    /**
     * The InvalidParameterException catch covers building the JSON only while bound; on the
     * queueing path an invalid argument list still throws to the caller.
     */
    public boolean recordNoException(int commandId, Object... os) {
        if (null != binder) {
            try {
                binder.record(commandId, buildKeyValueJson(os));
            } catch (InvalidParameterException ipe) {
                ipe.printStackTrace();
                return false;
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            recordQueue.add(new Pair<Integer, String>(commandId, buildKeyValueJson(os)));
        }

        return true;
    }

    /**
     * Sends one key with a single value converted to a string, for example true becomes "true" and
     * 5 becomes "5". The type check runs before the binder test, so a wrong type throws even when
     * nothing would be sent.
     */
    public void repeat(int commandId, int key, Object value) {
        if (!(value instanceof Integer) && !(value instanceof String)
                && !(value instanceof Boolean)) {
            throw new InvalidParameterException(
                    "value only support String or int or boolean parameters.");
        }

        if (null != binder) {
            try {
                binder.repeat(commandId, key, String.valueOf(value));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            repeatQueue.add(new Pair(commandId, new Pair(key, String.valueOf(value))));
        }
    }

    /**
     * Returns false only for failures inside the binder call; the value type check comes before
     * the try block and still throws.
     */
    public boolean repeatNoException(int commandId, int key, Object value) {
        if (!(value instanceof Integer) && !(value instanceof String)
                && !(value instanceof Boolean)) {
            throw new InvalidParameterException(
                    "value only support String or int or boolean parameters.");
        }

        if (null != binder) {
            try {
                binder.repeat(commandId, key, String.valueOf(value));
            } catch (InvalidParameterException ipe) {
                ipe.printStackTrace();
                return false;
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            repeatQueue.add(new Pair(commandId, new Pair(key, String.valueOf(value))));
        }

        return true;
    }

    /**
     * Builds the same kind of key/value JSON as record but delivers it through the service's send
     * method.
     */
    public void send(int commandId, Object... os) {
        if (null != binder) {
            try {
                binder.send(commandId, buildKeyValueJson(os));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            sendQueue.add(new Pair<Integer, String>(commandId, buildKeyValueJson(os)));
        }
    }

    /**
     * As with recordNoException, bad arguments throw on the queueing path and return false only
     * while bound.
     */
    public boolean sendNoException(int commandId, Object... os) {
        if (null != binder) {
            try {
                binder.send(commandId, buildKeyValueJson(os));
            } catch (InvalidParameterException ipe) {
                ipe.printStackTrace();
                return false;
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            sendQueue.add(new Pair<Integer, String>(commandId, buildKeyValueJson(os)));
        }

        return true;
    }

    /**
     * Releases the connection made by bind(). It needs the same Context that was passed to bind.
     */
    public void unbind(Context context) {
        context.unbindService(serviceConnection);
    }
}
