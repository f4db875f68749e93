/*
 * Saves an uploaded product image under a random name in a directory resolved against the working
 * directory. It returns the URL path /upload/<name> that clients use to fetch the image.
 */
package com.quabetia.util;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * 文件上传工具，文件保存到 WebMvcConfig 映射到 /upload/** 的目录
 */
@Component
public class FileUploadUtil {

    private static final String UPLOAD_DIR = "src/main/resources/static/upload/";

    public String uploadProductImage(MultipartFile file) throws IOException {
        String extension = StringUtils.getFilenameExtension(file.getOriginalFilename());
        // The name is a UUID with its dashes removed plus the original extension, so photo.png
        // becomes 32 hex characters followed by .png. A file with no extension gets none.
        String fileName = UUID.randomUUID().toString().replace("-", "") + (extension != null ? "." + extension : "");
        File dir = new File(UPLOAD_DIR).getAbsoluteFile();
        // mkdirs creates missing parents, and its result is ignored, so an existing directory is
        // accepted.
        dir.mkdirs();
        file.transferTo(new File(dir, fileName));
        return "/upload/" + fileName;
    }
}
