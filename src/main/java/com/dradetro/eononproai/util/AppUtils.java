/*
 * Static helpers with no shared state. They cover text normalisation and a numeric test, three
 * fixed ciphertexts passed to AesHelper.decrypt, and status-code lookups that give a voice file
 * name and a Vietnamese message. They also map speech-recognizer errors to text, format dates,
 * count days between dates and copy a stream to a file. The voice-file and command-message lookups
 * use the same status codes, while the recorder messages use SpeechRecognizer constants.
 */
package com.dradetro.eononproai.util;

import android.speech.SpeechRecognizer;

import com.dradetro.eononproai.permission.AesHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * TimeUnit.convert truncates toward zero: a 36-hour difference gives 1 day, and a date2 before
     * date1 gives a negative count.
     */
    private static long elapsedTime( Date date1, Date date2, TimeUnit timeUnit ) {
        long diff = date2.getTime() - date1.getTime();

        long result = timeUnit.convert( diff, TimeUnit.MILLISECONDS );

        return result;
    }

    public static String removeVietnameseAccents(String input){
        // Both "đ" and "Đ" become lowercase "d" here, because NFD does not split them into a base
        // letter and a mark.
        String output = input.replaceAll("đ","d").replaceAll("Đ","d");
        // NFD splits an accented letter into its base letter and combining marks, which the
        // pattern then removes: "Hà Nội" becomes "Ha Noi". A null input throws
        // NullPointerException.
        output = Normalizer.normalize(output, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        output = pattern.matcher(output).replaceAll("");

        return output;
    }

    public static boolean isNumeric(String s) {
        // Null and empty strings return false without being parsed.
        if(s!=null && s.length()>0) {
            try {
                // Accepts anything Double.parseDouble accepts, so "1e3", " 12 " and "NaN" all
                // count as numeric.
                Double.parseDouble(s);
            } catch (NumberFormatException | NullPointerException nfe) {
                return false;
            }
            return true;
        }

        return false;
    }

    /**
     * Returns the decrypted text, or "" if AesHelper.decrypt throws; the other two decryptSetting
     * methods do the same with their own fixed input.
     */
    public static String decryptSettingOne(){
        String result = "";
        try {
            result = AesHelper.decrypt("3C6C978C0FB541565A9DB8A4D5FF799F82C263737825C03F1C9147249E602EDF");
        }
        catch (Exception e){
            result = "";
        }

        return result;
    }

    public static String decryptSettingTwo(){
        String result = "";
        try {
            result = AesHelper.decrypt("057FE9908A6C149D7EE0BE43DFD56113");
        }
        catch (Exception e){
            result = "";
        }

        return result;
    }

    public static String decryptSettingThree(){
        String result = "";
        try {
            result = AesHelper.decrypt("DEA406E759AB4B04F208ECC154EE5457");
        }
        catch (Exception e){
            result = "";
        }

        return result;
    }

    /**
     * Unknown codes, including 0, 6, 9 and 13, keep "tryagain". Every name gets "_n.mp3" appended,
     * so 7 gives "notunderstand_n.mp3" and 0 gives "tryagain_n.mp3".
     */
    public static String getVoiceFileName(int statusCode){
        String fileName = "tryagain";
        switch(statusCode){
            case 7:
                fileName = "notunderstand";
                break;
            case 8:
                fileName = "undefined";
                break;
            case 1:
                fileName = "wrongcmd";
                break;
            case 4:
                fileName = "correct";
                break;
            case 11:
                fileName = "wrongvalue";
                break;
            case 12:
                fileName = "wrongpermission";
                break;
            case 10:
                fileName = "wrongphonenumber";
                break;
            case 3:
                fileName = "notinstall";
                break;
            case 5:
                fileName = "notfoundapp";
                break;
            case 2:
                fileName = "notfoundresult";
                break;
            case 14:
                fileName = "notavailable";
                break;
            case 15:
                fileName = "upgrade";
                break;
            default:
                break;
        }

        return fileName + "_n" + ".mp3";
    }

    /**
     * Maps five SpeechRecognizer error constants to messages and returns "" for any other code, so
     * an empty result marks a code that has no message here.
     */
    public static String getRecordErrorMessage(int errCode) {
        String recordErrorMessage = "";
        switch(errCode){
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                recordErrorMessage = "Kết nối mạng đang có vấn đề (timeout). Kiểm tra lại kết nối";
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                recordErrorMessage = "Kết nối mạng đang có vấn đề (erro). Kiểm tra lại kết nối";
                break;
            case SpeechRecognizer.ERROR_AUDIO:
                recordErrorMessage = "Thiết bị ghi âm có vấn đề. Kiểm tra lại";
                break;
            case SpeechRecognizer.ERROR_SERVER:
                recordErrorMessage = "Máy chủ đang có vấn đề. Hãy thử lại sau một lúc nữa";
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                recordErrorMessage = "Không đủ quyền. Kiểm tra lại quyền ghi âm";
                break;
            default:
                recordErrorMessage = "";
                break;
        }

        return recordErrorMessage;
    }

    /**
     * Uses the same twelve status codes as getVoiceFileName; any other code gets the same text as
     * the initial value.
     */
    public static String getCommandErrorMessage(int statusCode){
        String errorMessage = "Xin lỗi! Mời ra lệnh lại.";
        switch(statusCode){
            case 7:
                errorMessage = "Xin lỗi. Tôi không hiểu lệnh.";
                break;
            case 8:
                errorMessage = "Tôi đã gặp một lỗi không xác định được. Mời ra lệnh lại.";
                break;
            case 1:
                errorMessage = "Xin lỗi. Lệnh không đúng.";
                break;
            case 4:
                errorMessage = "Lệnh được thi hành...";
                break;
            case 11:
                errorMessage = "Xin lỗi. Độ lớn cần nằm trong khoảng 0 và 100.";
                break;
            case 12:
                errorMessage = "Xin lỗi. Bạn chưa cấp quyền cho chức năng này.";
                break;
            case 10:
                errorMessage = "Xin lỗi. Số điện thoại không đúng.";
                break;
            case 3:
                errorMessage = "Xin lỗi. Ứng dụng cho chức năng này chưa được cài đặt.";
                break;
            case 5:
                errorMessage = "Xin lỗi. Không tìm thấy ứng dụng bạn cần.";
                break;
            case 2:
                errorMessage = "Xin lỗi. Không tìm thấy kết quả.";
                break;
            case 14:
                errorMessage = "Xin lỗi. Bạn hãy nâng cấp lên bản Pro để sử dụng tính năng này.";
                break;
            case 15:
                errorMessage = "Để tối ưu tính năng, bạn hãy nâng cấp lên bản Pro.";
                break;
            default:
                errorMessage = "Xin lỗi! Mời ra lệnh lại.";
                break;
        }
        return errorMessage;
    }

    /**
     * Gives the same result as decryptSettingTwo, including "" when decryption fails.
     */
    public static String getDefaultSetting() {
        return decryptSettingTwo();
    }

    public static String getCurrentDateTime(){
        // Uses the default locale and time zone; the result has a two-digit day and month, a
        // four-digit year and a 24-hour time, separated as in the pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());
        String formattedDate = sdf.format(new Date());
        return formattedDate;
    }

    /**
     * Formatting both dates as day/month/year and parsing them back drops the time of day, so the
     * result counts calendar days in the default time zone. For example, 23:50 one day to 00:10
     * the next gives 1, where the raw 20-minute gap would give 0.
     */
    public static long getDaysBetween(Date begin, Date end) {
        SimpleDateFormat myFormat = new SimpleDateFormat("d/M/yyyy", Locale.ENGLISH);
        String fromDate = myFormat.format(begin);
        String toDate = myFormat.format(end);

        // Stays -1 only if parsing the just-formatted strings fails.
        long elapsedDays = -1;
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = myFormat.parse(fromDate);
            date2 = myFormat.parse(toDate);


            elapsedDays = elapsedTime(date1,date2, TimeUnit.DAYS);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return elapsedDays;
    }

    public static String getVersionKey(){
        return "version";
    }

    /**
     * Copies in 4096-byte chunks and returns false if the file cannot be opened or any read,
     * write, flush or close throws. The input stream is closed on every path, success included, so
     * the caller must not use it afterward. A failure to close it turns an otherwise successful
     * copy into false.
     */
    public static boolean copyStreamToFile(InputStream in, File outFile) {
        try {
            OutputStream out = new FileOutputStream(outFile);
            try {
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = in.read(buffer)) != -1) {
                    out.write(buffer, 0, bytesRead);
                }
                out.flush();
            } catch(IOException e) {
                return false;
            } finally {
                // out.close() runs after both a successful and a failed copy; if it throws, the
                // outer catch returns false.
                out.close();
            }
        } catch(IOException e) {
            return false;
        } finally {
            try {
                // Ensure that the InputStreams are closed even if there's an exception.
                if ( in != null ) {
                    in.close();
                }
            } catch ( IOException e ) {
                return false;
            }
        }
        return true;
    }
}
