/*
 * Holds one list entry's link, description, image and category, and derives a video ID from the
 * link on demand; category is set only in the constructor, while link, description and image also
 * have setters.
 */
package com.qualatro.helpers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataSetList {

    private String link;
    private String description;
    private String img;
    private String category;

    public DataSetList(String link, String description, String img, String category) {
        this.link = link;
        this.description = description;
        this.img = img;
        this.category = category;
    }

    /**
     * Compiles the pattern on every call and returns the first match's capture, or null when no
     * listed prefix occurs; link must be non-null, since Pattern.matcher rejects null.
     */
    public String getVideoId(){
        String videoId = null;
        // The lookbehind anchors the match just after one of the listed URL prefixes, and group 1
        // takes characters up to the first '#', '&', '?' or newline, so for a link ending in
        // watch?v=abc&t=5 the result is abc.
        String regex = "(?<=embed\\/|watch\\?v=|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%\u200c\u200c2F|watch\\?v=|%2Fvideos%2F|%2Fplaylists%2F|watch\\?v=|\\?v=|&v=|\\?feature=player_embedded&v=|%2Fvideos%2F|embed%\u200c\u200c2F|watch\\?feature=player_embedded&v=|\\?v=|&v=|\\?v=|\\?v=|\\?v=|\\?v=|\\/videos\\/|watch\\?v=|\\/\\/youtu.be\\/|\\/watch\\?v=|watch?v=|\\/videos\\/|http:\\/\\/www.youtube.com\\/v\\/|https:\\/\\/www.youtube.com\\/v\\/|http:\\/\\/youtu.be\\/|https:\\/\\/youtu.be\\/|http:\\/www.youtube.com\\/v\\/|https:\\/\\/www.youtube.com\\/v\\/)([^#\\&\\?\\n]*).*";
        Pattern compiledPattern = Pattern.compile(regex);
        Matcher matcher = compiledPattern.matcher(this.link);

        if (matcher.find()){
            videoId = matcher.group(1);
        }

        return videoId;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLink(String link) {
        this.link = link;
    }

}
