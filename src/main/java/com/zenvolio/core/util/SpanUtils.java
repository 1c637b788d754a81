package com.zenvolio.core.util;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.feed.activity.FeedListActivity;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Styled text for chat, feeds and comments. Texts may hold operate tags,
 * &lt;a&gt;{OperateAction json}&lt;/a&gt;, shown as the action's "con" text; web links; and, in
 * feeds, #subjects#.
 */
public class SpanUtils {

    /**
     * The reluctant match with [\s\S] lets a tag span line breaks and end at the first </a>, so
     * two tags on one line stay separate.
     */
    private static final Pattern OPERATE_TAG = Pattern.compile("<a>([\\s\\S]*?)</a>");
    private static final Pattern WEB_URL = Pattern.compile("(https?://|www\\.)[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");
    /**
     * A subject sits between two # on one line, and matches never share a #: "#a#b#" gives only
     * "#a#".
     */
    private static final Pattern SUBJECT = Pattern.compile("#[^#\\n]+#");

    /**
     * Chat text with its web links coloured and opening in the in-app browser.
     */
    public static Spanned getChatSpanned(String text) {
        return getChatSpanned(text, R.color.blue_link_color);
    }

    public static Spanned getChatSpanned(String text, int colorRes) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        addWebLinks(builder, color(colorRes));
        return builder;
    }

    /**
     * Chat text whose operate tags become their "con" text, coloured and running the action when
     * tapped; web links as in {@link #getChatSpanned(String, int)}.
     */
    public static Spanned getChatOperateSpanned(String text, SuperActivity activity, int colorRes) {
        int color = color(colorRes);
        // Tags are replaced first, so link matching runs on the shown text and its offsets fit the
        // builder.
        SpannableStringBuilder builder = replaceOperateTags(text, activity, color);
        addWebLinks(builder, color);
        return builder;
    }

    public static Spanned getFeedSpanned(String text, SuperActivity activity) {
        // Defaults are club id 0, role 4 and no logo.
        return getFeedSpanned(text, activity, 0, 4, null);
    }

    /**
     * Feed text: operate tags and web links as in chat, and each #subject# opening the subject's
     * feed list (type 4) for the given club.
     */
    public static Spanned getFeedSpanned(String text, final SuperActivity activity, final long circleId,
                                         final int circleRole, final String circleLogoPath) {
        int color = color(R.color.blue_link_color);
        // Operate tags first, then links, then subjects, all on the final text so the offsets
        // agree.
        SpannableStringBuilder builder = replaceOperateTags(text, activity, color);
        addWebLinks(builder, color);
        Matcher matcher = SUBJECT.matcher(builder.toString());
        while (matcher.find()) {
            // Strips the # on each side.
            final String subject = matcher.group().substring(1, matcher.group().length() - 1);
            builder.setSpan(new ColorClickableSpan(color) {
                @Override
                public void onClick(View widget) {
                    Intent it = new Intent(activity, FeedListActivity.class);
                    it.putExtra("type", 4);
                    it.putExtra("subject", subject);
                    it.putExtra("club_id", circleId);
                    it.putExtra("club_role", circleRole);
                    it.putExtra("club_logo", circleLogoPath);
                    activity.startActivity(it);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Text being written, with its #subjects# coloured.
     */
    public static Spanned getSubjectSpanned(String text, Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        Matcher matcher = SUBJECT.matcher(builder.toString());
        while (matcher.find()) {
            builder.setSpan(new ForegroundColorSpan(color(R.color.blue_link_color)), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * The mention of a user at the head of a reposted text, "@name:".
     */
    public static String getContactJson(String name) {
        // Plain concatenation with no escaping; a null name gives "@null:".
        return "@" + name + ":";
    }

    /**
     * The two texts joined by a space.
     */
    public static String getSpace(String first, String second) {
        // Only the second text is guarded; a null first text gives "null ".
        return first + " " + (second == null ? "" : second);
    }

    /**
     * Text whose first "@name" is coloured and opens that user's personal page.
     */
    public static Spanned getSpanned(String text, String name, final long roleId, final Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        // Only the first "@name" is linked; an empty or null name links nothing.
        int start = TextUtils.isEmpty(name) ? -1 : builder.toString().indexOf("@" + name);
        if (start >= 0) {
            builder.setSpan(new ColorClickableSpan(color(R.color.blue_link_color)) {
                @Override
                public void onClick(View widget) {
                    context.startActivity(PersonalPageManager.newIntent(context, roleId));
                }
            }, start, start + name.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * A comment; a reply reads "回复name：comment", with the name opening that user's page.
     */
    public static Spanned getSpannedComment(String comment, String replyName, final long replyId) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(replyName)) {
            builder.append("回复");
            int start = builder.length();
            builder.append(replyName);
            // The span covers the name only, not "回复" or the full-width colon.
            builder.setSpan(new ColorClickableSpan(color(R.color.blue_link_color)) {
                @Override
                public void onClick(View widget) {
                    // The tapped view gives the context, since none is passed in.
                    Context context = widget.getContext();
                    context.startActivity(PersonalPageManager.newIntent(context, replyId));
                }
            }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("：");
        }
        builder.append(comment == null ? "" : comment);
        return builder;
    }

    /**
     * The text without its operate tags, their "con" text dropped too.
     */
    public static String removeOperateTags(String text) {
        if (text == null) {
            // Null stays null here, while the Spanned builders treat null as empty text.
            return null;
        }
        return OPERATE_TAG.matcher(text).replaceAll("");
    }

    /**
     * The text with each operate tag replaced by its "con" (link) text.
     */
    public static String removeOperateTagsWithLink(String text) {
        if (text == null) {
            return null;
        }
        // With no activity no spans are set, so colour 0 is never used.
        return replaceOperateTags(text, null, 0).toString();
    }

    /**
     * Replaces each operate tag by its "con" text; with an activity that text is coloured and runs
     * the action when tapped. A tag whose JSON cannot be read becomes empty.
     */
    private static SpannableStringBuilder replaceOperateTags(String text, final SuperActivity activity, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (text == null) {
            return builder;
        }
        Matcher matcher = OPERATE_TAG.matcher(text);
        int last = 0;
        while (matcher.find()) {
            // Text between the previous tag and this one is copied before the tag is parsed, so it
            // survives a tag that gets skipped.
            builder.append(text, last, matcher.start());
            // Moving past the tag before parsing means a bad or empty tag vanishes entirely.
            last = matcher.end();
            final OperateAction action;
            try {
                action = MyGsonUtils.gson.fromJson(matcher.group(1), OperateAction.class);
            } catch (Exception e) {
                continue;
            }
            if (action == null || TextUtils.isEmpty(action.getCon())) {
                continue;
            }
            int start = builder.length();
            builder.append(action.getCon());
            if (activity != null) {
                builder.setSpan(new ColorClickableSpan(color) {
                    @Override
                    public void onClick(View widget) {
                        ProtocolHandleManager.handleEvent(activity, action);
                    }
                }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The tail after the last tag, or the whole text when there are no tags.
        builder.append(text, last, text.length());
        return builder;
    }

    private static void addWebLinks(SpannableStringBuilder builder, int color) {
        Matcher matcher = WEB_URL.matcher(builder.toString());
        while (matcher.find()) {
            final String url = matcher.group().startsWith("www.") ? "http://" + matcher.group() : matcher.group();
            // Skips a link overlapping an existing clickable span, such as an operate tag's text,
            // so one tap never fires two handlers.
            if (builder.getSpans(matcher.start(), matcher.end(), ClickableSpan.class).length > 0) {
                continue;
            }
            builder.setSpan(new ColorClickableSpan(color) {
                @Override
                public void onClick(View widget) {
                    Intent it = new Intent(widget.getContext(), H5Activity.class);
                    it.putExtra("url", url);
                    widget.getContext().startActivity(it);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static int color(int colorRes) {
        // An id that is not a colour throws Resources.NotFoundException.
        return BaseApplication.getContext().getResources().getColor(colorRes);
    }

    /**
     * A link in the given colour, without underline.
     */
    private abstract static class ColorClickableSpan extends ClickableSpan {

        private final int color;

        ColorClickableSpan(int color) {
            this.color = color;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }
}
