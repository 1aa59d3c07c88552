// Stand-in for ShareSDK (not served by any registry): a share platform that takes the picture and
// text it is given and answers complete, or an error when the picture file is missing.
package cn.sharesdk.framework;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class Platform {
    public static final int ACTION_SHARE = 9;
    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Answers at once here and sends nothing; ShareSDK posts the share to the platform.
     */
    public void share(ShareParams sp) {
        if (listener == null) return;
        if (sp.imagePath == null || !new File(sp.imagePath).isFile()) {
            listener.onError(this, ACTION_SHARE, new FileNotFoundException(name + ": " + sp.imagePath));
            return;
        }
        HashMap<String, Object> res = new HashMap<>();
        res.put("text", sp.text);
        res.put("imagePath", sp.imagePath);
        listener.onComplete(this, ACTION_SHARE, res);
    }

    public static class ShareParams {
        String text, imagePath, title, titleUrl, comment;

        public void setText(String text) {
            this.text = text;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }
    }
}
