/*
 * Unpacks the zipped sticker packs stored in the assets "emoticon" folder into the app-private
 * "emoticon" directory, one subfolder per archive, then finds, reads and displays them.
 * unZipEmoticonPackage skips any archive whose folder already exists and hands the rest to unZip,
 * which writes each entry. getEmoticonFiles lists the unpacked folders, readEmotionConfigFile
 * reads a folder's config.json as one string, and getLocalPath and chekLocalEmoticonPacket build
 * paths into a folder's "content" subdirectory. Images are shown through Glide, either from a
 * remote URL built by getEmoticonUrl or from local files; type 1 means GIF and other types mean a
 * static image.
 */
package com.zenvolio.emojilibrary.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.emojilibrary.bean.EmoticonBean;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class EmoticonUtils {


    /**
     * 解压表情包
     * @param context
     */
    public static void unZipEmoticonPackage(Context context){

        // pkgs stays null if listing the assets fails, so the guard below skips all work.
        String[] pkgs = null;
        try {
            pkgs = context.getAssets().list("emoticon");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(pkgs!=null&&pkgs.length>0){

            // getDir creates the private directory if it is missing, so rootPath always names an
            // existing folder.
            String rootPath = context.getDir("emoticon", Context.MODE_PRIVATE).getAbsolutePath();
            int len = pkgs.length;
            for(int i=0;i<len;i++){
                String packagename = pkgs[i];
                // The folder name is the asset name up to its first dot, e.g. "abc.zip" gives
                // "abc"; a name with no dot makes indexOf return -1, and substring then throws
                // StringIndexOutOfBoundsException.
                String folderName = packagename.substring(0,packagename.indexOf("."));
                // The mere existence of the folder marks the pack as done; its contents are not
                // checked.
                if(!isFileExists(rootPath+ File.separator+folderName)){
                    //不存在
                    try {
                        InputStream is = context.getAssets().open("emoticon"+File.separator+packagename);
                        // An IOException from one archive is printed, and the loop moves on to the
                        // next pack.
                        unZip(is,rootPath+File.separator+folderName);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


            }

        }
    }

    private static boolean isFileExists(String path){
        File file;
        return  (file = new File(path)).exists();
    }

    //解压
    public static void unZip(InputStream is,String dir) throws IOException {
        // Creates the destination if it is missing; a path that exists as a plain file fails the
        // isDirectory check below.
        File dest = new File(dir);
        if(!dest.exists()){
            dest.mkdirs();
        }

        if (!dest.isDirectory()) {
            throw new IOException("Invalid Unzip destination " + dest);
        }

        if (is == null) {
            throw new IOException("InputStream is null");
        }
        // Canonical forms resolve ".." and links, so the containment test compares real locations.
        String destCanonical = dest.getCanonicalPath();
        ZipInputStream zip = new ZipInputStream(is);
        ZipEntry ze;
        while ((ze = zip.getNextEntry()) != null) {
            String path = dest.getAbsolutePath() + File.separator + ze.getName();
            // 防止条目路径跳出解压目录
            String entryCanonical = new File(path).getCanonicalPath();
            // An entry passes only if it resolves to the destination itself or somewhere beneath
            // it; e.g. "../x" resolves outside, and the IOException aborts the whole extraction,
            // leaving any files already written in place.
            if (!entryCanonical.equals(destCanonical)
                    && !entryCanonical.startsWith(destCanonical + File.separator)) {
                throw new IOException("Invalid zip entry " + ze.getName());
            }
            String zeName = ze.getName();
            // Names ending in the separator are directory entries; all other entries are written
            // as files, which needs their parent folders to exist already, since FileOutputStream
            // does not create them.
            char cTail = zeName.charAt(zeName.length() - 1);
            if (cTail == File.separatorChar) {
                File file = new File(path);
                if (!file.exists() && !file.mkdirs()) {
                    throw new IOException("Unable to create folder " + file);
                }
            } else {

                // Copies the current entry in 1024-byte chunks; zip.read returns -1 at the end of
                // this entry, not at the end of the archive.
                FileOutputStream fos = new FileOutputStream(path);
                final int BytesSIZE = 1024;
                byte[] bytes = new byte[BytesSIZE];
                int c;
                while ((c = zip.read(bytes)) != -1) {
                    fos.write(bytes, 0, c);
                }
                zip.closeEntry();
                fos.close();
            }
        }
    }

    /**
     * Returns one File per unpacked pack folder, or null when the path is absent or is not a
     * directory.
     */
    public static File[] getEmoticonFiles(Context context){

        String rootPath = context.getDir("emoticon", Context.MODE_PRIVATE).getAbsolutePath();
        File root = new File(rootPath);
        return  root.exists()&&root.isDirectory()?root.listFiles():null;
    }

    /**
     * Reads config.json inside the given pack folder and joins its lines with no newlines between
     * them; on any read error the exception is printed and whatever was read so far is returned.
     */
    public static String readEmotionConfigFile(File file){

        StringBuffer sb = new StringBuffer();
        try {
            InputStream inStream = new BufferedInputStream(new FileInputStream(file.getAbsolutePath()+File.separator+"config.json"));
            BufferedReader reader = new BufferedReader(new InputStreamReader(inStream,"utf-8"));
            String tmp = null;
            while ((tmp = reader.readLine())!=null){
                sb.append(tmp);
            }
            reader.close();
            inStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String ruslt = sb.toString();
        sb.setLength(0);
        return  ruslt;
    }

    /**
     *
     * @param context
     * @param id
     * @param name
     * @param type   1: gif  2:png
     * @return
     */
    public static String getLocalPath(Context context,String id,String name,int type){

        // Stays null when the pack folder for id is missing or when type is neither 1 nor 2; for
        // type 1 the path is <dir>/<id>/content/<name>.gif, and it is reset to null if that file
        // is absent.
        String localPath = null;
        String grandFaherPath = context.getDir("emoticon", Context.MODE_PRIVATE).getAbsolutePath();
        if(chekLocalEmoticonPacket(context,id)){
            if(type==1){
                localPath = grandFaherPath+File.separator+id+File.separator+"content"+File.separator+name+".gif";
                if(!isFileExists(localPath)){
                    localPath = null;
                }
            }else if(type==2){
                localPath = grandFaherPath+File.separator+id+File.separator+"content"+File.separator+name+".png";
                if(!isFileExists(localPath)){
                }
            }
        }


        return localPath;
    }

    /**
     * 判断本地是否存在表情包
     * @param context
     * @param id
     * @return
     */
    public static boolean chekLocalEmoticonPacket(Context context,String id){
        // A pack counts as present when a folder named by id exists under the private emoticon
        // directory.
        String grandFaherPath = context.getDir("emoticon", Context.MODE_PRIVATE).getAbsolutePath();
        return  isFileExists(grandFaherPath + File.separator +id);
    }

    public static String getEmoticonUrl(String id,String name,int type){
        String suffix = type==1?".gif":".png";
        // Joins the encoded id and name with File.separator and adds a suffix chosen by type: .gif
        // for 1, .png for any other value.
        return "http://emoticons.example/biaoqing/"+encode(id)+File.separator+encode(name)+suffix;
    }

    public static String encode(String id){
        String reuslt = null;
        try {
            // Each byte of the UTF-8 form of id is XORed with every key byte in turn, and the
            // result is decoded with the platform default charset; a null id makes getBytes throw
            // NullPointerException.
            byte[] pwd = "".getBytes("utf-8");
            byte[] src = id.getBytes("utf-8");
            int len = src.length;
            for(int i=0;i<len;i++){
                for(byte b:pwd){
                    src[i] = (byte) (src[i]^b);
                }
            }
            reuslt = new String(src);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return reuslt;
    }




    /**
     * Type 1 loads as an animated GIF and caches only the source data; other types load as static
     * images and cache both source and resized results, each scaled to width x height.
     */
    public static void loadEmoticonView(String url,ImageView imageView,int width,int height,int type,Context context) {

            if(type==1){
                Glide.with(context).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).override(width,height).into(imageView);
            }else{
                Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).override(width,height).into(imageView);
            }

    }


    public static void loadLocalEmoticon(Context context,String path,ImageView iv,EmoticonBean.Emoticon emoticon){
        if(emoticon.getType()==1){
            Glide.with(context).load("file://"+path+File.separator+"content"+File.separator+emoticon.getId()+".gif").asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).override(emoticon.getWidth(),emoticon.getHeight()).into(iv);
        }else{
            Glide.with(context).load("file://"+path+ File.separator+"content"+File.separator+emoticon.getId()+".png").override(emoticon.getWidth(),emoticon.getHeight()).into(iv);
        }
    }


}
