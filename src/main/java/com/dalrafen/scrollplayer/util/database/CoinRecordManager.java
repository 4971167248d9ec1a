/*
 * Stores coin error records in one UTF-8 text file, one record per line as time, amount and image
 * URL separated by tabs. getAllCoinRecords parses the whole file into a map keyed by time.
 * insertCoinRecord reloads that map, rebuilds every line with mosaicCoinRecord, appends the new
 * record and overwrites the file. initCoinRecord creates the file up front, since reading a
 * missing file just yields an empty map.
 */
package com.dalrafen.scrollplayer.util.database;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.param.morescreen.CoinRecord;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class CoinRecordManager {

    public static final String COIN_RECORD_NAME = "coin_error_record.txt";

    /**
     * 读取所有出错记录
     **/
    public static Map<String, CoinRecord> getAllCoinRecords() {
        // Keyed by time, so lines with the same time collapse to the one read last; on an
        // IOException, whatever was parsed before the failure is returned.
        Map<String, CoinRecord> records = new HashMap<String, CoinRecord>();
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(getCoinRecordFile());
            InputStreamReader reader = new InputStreamReader(fin, "UTF-8");
            BufferedReader bufReader = new BufferedReader(reader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                // The limit -1 keeps trailing empty fields, so "t\t5\t" splits into three parts
                // with an empty image URL instead of two. Too few fields or a non-numeric amount
                // throw unchecked exceptions that are not caught here.
                String[] infos = line.split("\t", -1);
                CoinRecord record = new CoinRecord();
                String time = infos[0];
                record.setTime(time);
                record.setCoinAmount(Integer.parseInt(infos[1]));
                record.setImgUrl(infos[2]);
                records.put(time, record);
            }

            bufReader.close();
            reader.close();
            fin.close();
        } catch (IOException e) {
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                }
            }
        }
        return records;
    }

    /**
     * 添加出错记录
     */
    public static boolean insertCoinRecord(CoinRecord record) {
        boolean isSuccess = false;
        FileOutputStream fos = null;
        try {
            String content = "";
            // The whole file is rebuilt on each insert in HashMap order, so line order is not
            // kept.
            Map<String, CoinRecord> records = getAllCoinRecords();
            if (records.size() > 0) {
                for (Map.Entry<String, CoinRecord> entry : records.entrySet()) {
                    CoinRecord childrecord = entry.getValue();
                    content += mosaicCoinRecord(childrecord);
                }
            }
            // Written last, so if its time matches an existing key, the next read keeps this
            // record over the old one.
            content += mosaicCoinRecord(record);

            // Opening without append mode truncates the file before the rebuilt content is
            // written.
            fos = new FileOutputStream(getCoinRecordFile());
            OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
            BufferedWriter bufw = new BufferedWriter(osw);
            bufw.write(content);
            bufw.close();
            osw.close();
            fos.close();
            isSuccess = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
        return isSuccess;
    }

    // 组装记录
    private static String mosaicCoinRecord(CoinRecord record) {
        // Fields must not contain tabs or newlines, because getAllCoinRecords splits on them; a
        // null image URL is written as the text null.
        String content = "";
        content += record.getTime() + "\t";
        content += record.getCoinAmount() + "\t";
        content += record.getImgUrl() + "\n";
        return content;
    }

    /**
     * 初始化记录文件
     */
    public static boolean initCoinRecord() {
        // Creates only the file, not its folder; if the folder is missing, createNewFile throws
        // and false is returned.
        boolean result = false;
        File pathFile = null;
        try {
            pathFile = getCoinRecordFile();
            if (!pathFile.exists()) {
                pathFile.createNewFile();
            }
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取出错记录文件
     */
    private static File getCoinRecordFile() {
        File pathFile = null;
        // The folder comes from the Coin_Record field of the AppConfig singleton, read again on
        // every call.
        String path = AppConfig.getInstance().Coin_Record
                + File.separator + COIN_RECORD_NAME;
        pathFile = new File(path);
        return pathFile;
    }
}
