/*
 * Small helpers: reading the app's version from the package manager, turning a count of seconds
 * into a short duration hint, hashing a file to hex, and listing, deleting, reading and writing
 * files. Most helpers swallow exceptions and report failure through a default return of 0, null or
 * false. toByteArray instead throws IOException to its caller.
 */
package com.zallarix.pushservice.sdk.shared;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.LinkedList;
import java.util.List;

public class Misc {
    //获取当前版本号
    public static int getVersionCode(Context ctx) {
        // 0 is also the failure value, so a failed lookup looks the same as a real version code of
        // 0.
        int versionCode = 0;
        try {
            versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
        }
        return versionCode;
    }

    //获取本地版本名
    public static String getLocalVersionString(Context ctx) {
        String versionString = null;
        try {
            versionString = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception ex) {
        }
        return versionString;
    }

    /**
     * Picks the largest unit that fits and truncates toward zero. For example 45 gives "45", 150
     * gives 2 minutes and "2min", 7200 gives 120 minutes, 2 hours and "2", and 90000 gives 25
     * hours, so the day branch produces "25day".
     */
    public static String getTimeOffsetHint(int seconds) {
        String result;
        if (seconds < 0) {
            result = seconds + "]";
        } else if (seconds < 60) {
            result = seconds + "";
        } else {
            int minutes = seconds / 60;
            if (minutes < 60) {
                result = minutes + "min";
            } else {
                int hours = minutes / 60;
                if (hours < 24) {
                    result = hours + "";
                } else {
                    result = hours + "day";
                }
            }
        }
        return result;
    }


    public static String getFileMD532(String filename) {
        String value = null;
        FileInputStream in = null;
        try {
            File f = new File(filename);
            in = new FileInputStream(f);
            // Maps the whole file read-only, sized by f.length() at the time of the call, and
            // feeds it to the digest in one update.
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, f.length());
            MessageDigest messageDigest = MessageDigest.getInstance("");
            messageDigest.update(byteBuffer);

            byte [] _res = messageDigest.digest();
            StringBuilder resSb = new StringBuilder(_res.length*2);
            for(byte b : _res){
                // Bytes below 0x10 get a leading zero so each byte takes exactly two lowercase hex
                // digits; 0x0a, for example, becomes "0a".
                if((b & 0xff) < 0x10){
                    resSb.append("0");
                }
                resSb.append(Integer.toHexString(0xFF & b));
            }
            value = resSb.toString();
        } catch (Exception e) {
        }

        // The close sits after the try so the stream is also closed when hashing failed partway.
        // In that case value stays null.
        if (null != in) {
            try {
                in.close();
            } catch (IOException ex) {
            }
        }

        return value;
    }

    /**
     * Collects absolute paths of regular files at any depth, leaving out directories. It returns
     * null rather than an empty list for a null or missing path, a non-directory or an empty
     * directory. A directory holding only empty subfolders gives an empty list.
     */
    public static List<String> listFileRecursive(File dir) {
        List<String> ret = null;
        if (null != dir && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (null != files && files.length != 0) {
                ret = new LinkedList<String>();
                for (File f : files) {
                    if (f.isFile()) {
                        ret.add(f.getAbsolutePath());
                    } else if (f.isDirectory()) {
                        List<String> subRet = listFileRecursive(f);
                        if (null != subRet) {
                            ret.addAll(subRet);
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Children are deleted before their directory because File.delete fails on a non-empty
     * directory. Delete results are ignored.
     */
    public static void deleteRecursive(File file) {
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File files[] = file.listFiles();
            for (File f : files) {
                deleteRecursive(f);
            }
            file.delete();
        }
    }

    public static String readStringFromFile(File file) {
        StringBuilder sb = null;
        BufferedReader br = null;
        try {
            String line = null;
            sb = new StringBuilder();
            br = new BufferedReader(new FileReader(file));

            // readLine strips line endings and each line gets "\n" added back, so CRLF files come
            // back with LF and non-empty content always ends with a newline. An empty file gives
            // "" and any exception gives null.
            while (null != (line = br.readLine())) {
                sb.append(line + "\n");
            }

            br.close();
            br = null;

            return sb.toString();
        } catch (Exception ex) {
        }
        return null;
    }

    public static boolean writeStringToFile(File file, String content) {
        FileWriter writer = null;
        boolean result = false;

        try {
            // The false flag truncates and replaces the file, and FileWriter encodes with the
            // default charset. The result is true only after write, flush and close all succeed.
            writer = new FileWriter(file, false);
            writer.write(content);
            writer.flush();
            writer.close();
            result = true;
        } catch (Exception e) {
        }

        return result;
    }
    
    /**
     * Reads the whole file into memory in chunks of 1024 bytes. A missing path throws
     * FileNotFoundException before anything is opened, and read errors are printed and then
     * rethrown.
     */
    public static byte[] toByteArray(String filenameByteArray) throws IOException {

		File f = new File(filenameByteArray);
		if (!f.exists()) {
			throw new FileNotFoundException(filenameByteArray);
		}

		// Sizing the buffer to the file length up front avoids regrowing it while the file is
		// copied.
		ByteArrayOutputStream bos = new ByteArrayOutputStream((int) f.length());
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(f));
			int buf_size = 1024;
			byte[] buffer = new byte[buf_size];
			int len = 0;
			while (-1 != (len = in.read(buffer, 0, buf_size))) {
				bos.write(buffer, 0, len);
			}
			return bos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// toByteArray has already copied the data before this runs, and closing a
			// ByteArrayOutputStream has no effect on that copy.
			bos.close();
		}
	}

    /**
     * Creates missing parent directories and the file itself, then overwrites it from the start.
     * It returns false only when an IOException occurs.
     */
    public static boolean writeBytesToFile(byte[] byteArray, String filename) {
        boolean successed = false;
        FileOutputStream outStream = null;
        try {
            File outFile = new File(filename);
            if (!outFile.exists()) {
                outFile.getParentFile().mkdirs();
                outFile.createNewFile();
            }
            outStream = new FileOutputStream(outFile);
            outStream.write(byteArray, 0, byteArray.length);
            outStream.close();
            successed = true;
        } catch (IOException e) {
        }
        return successed;
    }
    
}
