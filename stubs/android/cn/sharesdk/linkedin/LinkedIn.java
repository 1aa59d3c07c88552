// Stand-in for ShareSDK (not served by any registry): the LinkedIn platform's name.
package cn.sharesdk.linkedin;

public class LinkedIn {
    public static final String NAME = "LinkedIn";
}
