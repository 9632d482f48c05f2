/*
 * Streams the body of an HTTP entity into a file, either overwriting it or appending to the bytes
 * already there, and reports progress to a listener that can cancel the copy. When appending, the
 * reported count starts at the existing file length, so progress covers the whole file. After a
 * full copy the file can be renamed to a given name, with a time prefix when that name is taken.
 * Checked exceptions from the file and stream work escape unchecked through sneakyThrow.
 */
package app.res;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpEntity;

public final class FileDownloader {

    /**
     * 将entity 的内容下载保存到 指定位置。
     * 
     * @param entity 将要下载的entity
     * @param listener 进度监听，返回 false 时停止下载
     * @param filePath 保存的位置，需要带名字 eg：C：music.mp3
     * @param isAppend 是否续传
     * @param realName 如果知道真实的name,可以重新对保存文件名字。null 表示不更改
     * @return entity 或保存位置为空时返回 null，否则返回下载下来的文件（下载完成时可能已更改名字）
     */
    public static File download(HttpEntity entity, PageClickListener listener, String filePath,
            boolean isAppend, String realName) {

        if ((null == entity) || TextUtils.isEmpty(filePath)) {
            return null;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            File parentFile = file.getParentFile();
            // Missing parent directories are created first; if that fails, no file is created here
            // and opening the FileOutputStream below raises the error.
            if (parentFile.exists() || parentFile.mkdirs()) {

                try {
                    file.createNewFile();
                } catch (IOException e) {
                    throw FileDownloader.<RuntimeException>sneakyThrow(e);
                }
            }

        }

        long begin = 0, end = 0;
        BufferedInputStream in = null;
        BufferedOutputStream buf = null;
        try {
            FileOutputStream fos = null;
            if (isAppend) {
                // Resuming: begin is the byte count already on disk, and append mode makes new
                // bytes follow it.
                begin = file.length();
                fos = new FileOutputStream(filePath, true);

            } else {
                fos = new FileOutputStream(filePath);
            }

            // end is the expected final size: 1000 bytes on disk plus a 500-byte entity gives
            // begin 1000 and end 1500; an entity of unknown length reports a negative length, so
            // end then falls below begin.
            end = entity.getContentLength() + begin;

            in = new BufferedInputStream(entity.getContent());

            buf = new BufferedOutputStream(fos);
            // The first call, flagged true, announces the range before any read; returning false
            // returns the file untouched, with streams closed in finally.
            boolean needContinue = listener.onItemClick(end, begin, true);
            if (!needContinue) {
                return file;
            }

            byte[] bytes = new byte[4096];
            int len;
            // Each chunk is written, added to begin and reported with the flag false; cancelling
            // mid-way still keeps the bytes written, since closing the buffered stream flushes
            // them.
            while ((len = in.read(bytes)) != -1) {
                buf.write(bytes, 0, len);
                begin += len;
                needContinue = listener.onItemClick(end, begin, false);
                if (!needContinue) {
                    return file;
                }
            }
            buf.flush();
            // The closing report, flagged true, comes after the flush, and its return value is
            // ignored.
            listener.onItemClick(end, begin, true);
        } catch (Throwable e) {
            throw FileDownloader.<RuntimeException>sneakyThrow(e);
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (Throwable e) {
                }
            }

            if (null != buf) {
                try {
                    buf.close();
                } catch (Throwable e) {
                }
            }
        }

        // Only reached after a full copy, because cancelled downloads returned earlier.
        if (file.exists() && !TextUtils.isEmpty(realName)) {
            File src, dest;
            String parent = file.getParent();
            dest = new File(parent, realName);
            // A taken name is retried with the current millisecond time prepended until a free one
            // is found; if renameTo fails the original path is returned.
            while (dest.exists()) {
                dest = new File(parent, System.currentTimeMillis() + realName);
            }
            src = file;
            if (src.renameTo(dest)) {
                return dest;
            } else {
                return file;
            }

        }

        return file;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the original throwable is thrown unchanged without
        // being declared.
        throw (T) thrown;
    }

}
