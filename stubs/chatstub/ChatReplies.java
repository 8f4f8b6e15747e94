/*
 * Builds a reply by fixed text rules rather than by a trained model. If the message asks for
 * something "into japanese", or every earlier user turn does (with at least one such turn), the
 * first double-quoted part (or the whole message) is spelled out in katakana. Otherwise the reply
 * to an earlier user turn is reused when that turn's word set overlaps the message's by at least
 * 0.6 (shared words over combined words). Failing both, a reply is composed from the message's
 * uncommon words.
 */
package chatstub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for the language model behind the stubs' chat services (ChatCompletionsServer for
 * OpenAI, the Gemini SDK stand-in in com.google.ai.client.generativeai): no network and no canned
 * answers; a reply is computed from the message and the turns before it.
 */
public final class ChatReplies {
    private static final Set<String> COMMON = new HashSet<>(Arrays.asList(("what which where when whose there "
            + "their about tell please could would should does with this that have from your you're question "
            + "answer can't know into make some more than just them they then will also like the and for are was "
            + "you why how who can its not but has had his her our out get got did any all one").split(" ")));
    private static final String[] KANA = {"アイウエオ", "カキクケコ", "ガギグゲゴ", "サシスセソ", "ザジズゼゾ",
            "タチツテト", "ダヂヅデド", "ナニヌネノ", "ハヒフヘホ", "バビブベボ", "パピプペポ", "マミムメモ",
            "ヤイユエヨ", "ラリルレロ", "ワイウエヲ"};
    private static final String ROWS = " kgsztdnhbpmyrw";

    /**
     * The reply to message after the earlier turns (userTurns.get(i) was answered with
     * modelTurns.get(i)) under the given system text; at most maxWords words.
     */
    public static String reply(String message, List<String> userTurns, List<String> modelTurns, String system, int maxWords) {
        String reply;
        boolean drill = !userTurns.isEmpty();
        for (String turn : userTurns) {
            drill &= asksJapanese(turn);
        }
        if (asksJapanese(message) || drill) {
            reply = japanese(quoted(message));
        } else {
            reply = null;
            Set<String> asked = words(message);
            double best = 0.6;
            for (int i = 0; i < userTurns.size() && i < modelTurns.size(); i++) {
                Set<String> earlier = words(userTurns.get(i));
                Set<String> both = new HashSet<>(earlier);
                both.retainAll(asked);
                Set<String> all = new HashSet<>(earlier);
                all.addAll(asked);
                double score = all.isEmpty() ? 0 : (double) both.size() / all.size();
                if (score >= best) {
                    best = score;
                    reply = modelTurns.get(i);
                }
            }
            if (reply == null) {
                reply = compose(message, String.join(" ", userTurns) + " " + String.join(" ", modelTurns) + " " + system);
            }
        }
        String[] parts = reply.split(" ");
        // The cap counts space-separated words, while the OpenAI service's max_tokens, which
        // ChatCompletionsServer passes in here, counts model tokens.
        return parts.length <= maxWords ? reply : String.join(" ", Arrays.copyOf(parts, maxWords));
    }

    static boolean asksJapanese(String text) {
        return text.toLowerCase(Locale.ROOT).contains("into japanese");
    }

    /** The first double-quoted part of text, or the whole text. */
    static String quoted(String text) {
        int a = text.indexOf('"');
        int b = a < 0 ? -1 : text.indexOf('"', a + 1);
        return b > a + 1 ? text.substring(a + 1, b).trim() : text;
    }

    static Set<String> words(String text) {
        Set<String> set = new LinkedHashSet<>();
        for (String w : text.toLowerCase(Locale.ROOT).split("[^a-z0-9']+")) {
            if (!w.isEmpty()) {
                set.add(w);
            }
        }
        return set;
    }

    /** An answer about the message's own topic words, in the mood the earlier text sets. */
    static String compose(String message, String earlier) {
        Set<String> known = words(earlier);
        List<String> topics = new ArrayList<>();
        String last = message.trim();
        int cut = Math.max(last.lastIndexOf(". "), Math.max(last.lastIndexOf("! "), last.lastIndexOf("  ")));
        if (cut > 0) {
            last = last.substring(cut + 1);
        }
        for (String w : words(last)) {
            if (w.length() > 2 && !COMMON.contains(w) && !known.contains(w)) {
                topics.add(w);
            }
        }
        String opener = known.contains("sigh") ? "*sigh*" : "Well,";
        if (topics.isEmpty()) {
            return opener + " \"" + last.trim() + "\"... you'll have to ask me something I can actually answer.";
        }
        String first = topics.get(0);
        String rest = topics.size() > 1 ? " and " + String.join(", ", topics.subList(1, topics.size())) : "";
        return opener + " " + Character.toUpperCase(first.charAt(0)) + first.substring(1) + rest
                + "? " + (last.trim().endsWith("?") ? "I know a thing or two about " : "Noted: ") + first
                + ", but going through " + (topics.size() > 1 ? "all of that" : "it") + " sounds like work.";
    }

    /** A Japanese (katakana) rendering of text: Latin syllables to kana, words joined by '・'. */
    public static String japanese(String text) {
        List<String> out = new ArrayList<>();
        for (String word : text.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < word.length(); i++) {
                char c = word.charAt(i);
                int v = "aiueo".indexOf(c);
                if (v >= 0) {
                    sb.append(KANA[0].charAt(v));
                } else if (c >= 'a' && c <= 'z') {
                    int alias = "cqxlfvj".indexOf(c);
                    int row = ROWS.indexOf(alias >= 0 ? "kkkrhbz".charAt(alias) : c);
                    int next = i + 1 < word.length() ? "aiueo".indexOf(word.charAt(i + 1)) : -1;
                    if (next >= 0) {
                        sb.append(KANA[row].charAt(next));
                        i++;
                    } else if (c == 'n') {
                        sb.append('ン');
                    } else if (i + 1 < word.length() && word.charAt(i + 1) == c) {
                        sb.append('ッ');
                    } else {
                        sb.append(KANA[row].charAt(c == 't' || c == 'd' ? 4 : 2));
                    }
                } else {
                    int p = "?!.,".indexOf(c);
                    sb.append(p >= 0 ? "？！。、".charAt(p) : c);
                }
            }
            if (sb.length() > 0) {
                out.add(sb.toString());
            }
        }
        return String.join("・", out);
    }
}
