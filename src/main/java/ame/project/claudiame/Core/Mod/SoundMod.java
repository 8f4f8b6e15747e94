/*
 * Loads a model's list of sound clips and captions from two JSON files under the Assets folder of
 * the app's external files directory. readAudioSetting reads the model file, takes its "audio"
 * entry as the name of a second file, parses that with getJsonNode, and walks a chosen object and
 * array into AudioItem values.
 */
package ame.project.claudiame.Core.Mod;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import json.JsonNode;
import json.JsonParser;

public class SoundMod {
    /**
     * Returns the string "null" when the key is missing or reading fails, so a literal "null"
     * value in the file is treated the same as no entry.
     */
    private static String readAudioJson(File jsonFile) {
        String audioValue = "null";

        try (BufferedReader reader = new BufferedReader(new FileReader(jsonFile))) {
            JsonParser parser = new JsonParser();
            JsonNode jsonObject = parser.parse(reader);

            if (jsonObject.has("audio")) {
                audioValue = jsonObject.get("audio").getAsString();
            }
        } catch (IOException e) {
            e.printStackTrace(); // Tangani kesalahan pembacaan berkas
        }

        return audioValue;
    }

    private static JsonNode getJsonNode(File jsonFile) {
        try (BufferedReader reader = new BufferedReader(new FileReader(jsonFile))) {
            StringBuilder sb = new StringBuilder();
            String line;
            // Lines are joined without separators before parsing; an IOException yields null,
            // which readAudioSetting treats as no sounds.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            JsonParser parser = new JsonParser();
            return parser.parse(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when either file is missing, the first has no audio entry, or enableFunction or
     * soundList is absent; an empty array gives an empty list. For {"audio":"s.json"} and s.json
     * {"tap":{"list":[{"file":"a.ogg","text":"Hi"}]}}, enableFunction "tap" and soundList "list"
     * give one AudioItem a.ogg with text Hi.
     */
    public static List<AudioItem> readAudioSetting(Context context, String fileName,String enableFunction,String soundList) {
        List<AudioItem> audioItems = null;

        try {
            File jsonAudioFile = new File(context.getExternalFilesDir(null), "Assets/" + fileName);
            if (jsonAudioFile.exists()) {

                String audioValue = readAudioJson(jsonAudioFile);
                if (!audioValue.equals("null")) {
                    File jsonExpFile = new File(context.getExternalFilesDir(null), "Assets/" + audioValue);
                    JsonNode jsonRoot = getJsonNode(jsonExpFile);
                    if (jsonRoot == null) {
                        return audioItems;
                    }
                    Log.d("TAG", "readAudioSetting: ");
                    if (jsonRoot.has(enableFunction)) {
                        JsonNode jsonAudio = jsonRoot.get(enableFunction);
                        if (jsonAudio != null && jsonAudio.has(soundList)) {
                            JsonNode jsonAudioArray = jsonAudio.get(soundList);
                            // If an element makes the loop throw, the catch below logs it and the
                            // items added before that element are still returned.
                            audioItems = new ArrayList<>();
                            Iterator iterator = jsonAudioArray.elements();
                            while (iterator.hasNext()) {
                                JsonNode audioObj = (JsonNode) iterator.next();
                                String file = audioObj.get("file").getAsString();
                                String text = audioObj.get("text").getAsString();
                                audioItems.add(new AudioItem(file, text));
                            }
                        }
                    }
                }
            }else {
                Log.d("TAG", "readAudioSetting: file not available");
            }
        }catch (Exception e){
            Log.e("TAG", "readAudioSetting: "+e );
        }

        return audioItems;
    }
    /**
     * Immutable pair of a sound file name and its caption text, as read from one array element.
     */
    public static class AudioItem {
        private final String file;
        private final String text;

        public AudioItem(String file, String text) {
            this.file = file;
            this.text = text;
        }

        public String getFile() {
            return file;
        }

        public String getText() {
            return text;
        }

    }
}
