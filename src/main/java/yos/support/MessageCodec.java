package yos.support;

import yos.chat2.ChatCanvas;
import yos.chat2.ChatLog;
import yos.chat2.ChatState;
import yos.chat2.main;

public final class MessageCodec {

    public static String[] frames = {"","","","","","","","","","","","","","","","","","","","","",
                                       "","","","","","","","","","","","","","",""};
    public static int frameCount = 0;

    public MessageCodec() {
    }

    private static StringBuffer appendChars(char a, char b, char c, char d, StringBuffer sb) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        return sb;
    }

    public static String encodeLogin(String msg) {
        StringBuffer sb = new StringBuffer();
        appendChars((char)2, (char)0, (char)200, (char)0, sb);
        appendChars((char)1, (char)0, (char)0, (char)0, sb);
        sb.append((char)(msg.length() + 64));
        appendChars((char)0, (char)9, (char)0, (char)0, sb);
        appendChars((char)0, (char)4, (char)0, (char)0, sb);
        appendChars((char)0, (char)1, (char)0, (char)8, sb);
        appendChars((char)0, (char)0, (char)0, (char)4, sb);
        sb.append("j2me");
        appendChars((char)0, (char)7, (char)0, (char)0, sb);
        appendChars((char)0, (char)9, (char)74, (char)50, sb);
        appendChars((char)77, (char)69, (char)118, (char)51, sb);
        appendChars((char)46, (char)48, (char)50, (char)0, sb);
        appendChars((char)5, (char)0, (char)0, (char)0, sb);
        sb.append((char)msg.length());
        sb.append(msg);
        appendChars((char)0, (char)3, (char)0, (char)0, sb);
        appendChars((char)0, (char)2, (char)1, (char)46, sb);
        appendChars((char)0, (char)2, (char)0, (char)0, sb);
        appendChars((char)0, (char)1, (char)2, (char)0, sb);
        appendChars((char)1, (char)0, (char)0, (char)0, sb);
        sb.append((char)2);
        sb.append((char)0);
        sb.append((char)1);
        return sb.toString();
    }

    public static String encodeHashed(String msg) {
        String s0 = Integer.toHexString(msg.hashCode());
        // pad to eight hex digits so the four byte slices below always exist
        while (s0.length() < 8) {
            s0 = "0" + s0;
        }
        int len = s0.length();
        String s1 = s0.substring(len - 2, len);
        String s2 = s0.substring(len - 4, len - 2);
        String s3 = s0.substring(len - 6, len - 4);
        String s4 = s0.substring(0, len - 6);
        int high  = Integer.parseInt(s4, 16);
        int mid1  = Integer.parseInt(s3, 16);
        int mid2  = Integer.parseInt(s2, 16);
        int low   = Integer.parseInt(s1, 16);
        StringBuffer sb = new StringBuffer();
        appendChars((char)2, (char)0, (char)202, (char)0, sb);
        appendChars((char)5, (char)0, (char)0, (char)0, sb);
        sb.append((char)10);
        appendChars((char)0, (char)1, (char)0, (char)0, sb);
        sb.append((char)0);
        sb.append((char)4);
        sb.append((char)high);
        sb.append((char)mid1);
        sb.append((char)mid2);
        sb.append((char)low);
        return sb.toString();
    }

    public static String encodeJoinRoom(String payload) {
        StringBuffer sb = new StringBuffer();
        appendChars((char)2, (char)2, (char)191, (char)0, sb);
        appendChars((char)7, (char)0, (char)0, (char)0, sb);
        sb.append((char)(payload.length() + 6));
        appendChars((char)0, (char)1, (char)0, (char)0, sb);
        sb.append((char)0);
        sb.append((char)payload.length());
        sb.append(payload);
        return sb.toString();
    }

    public static String encodeLeaveRoom(String payload) {
        StringBuffer sb = new StringBuffer();
        appendChars((char)2, (char)2, (char)192, (char)0, sb);
        appendChars((char)7, (char)0, (char)0, (char)0, sb);
        sb.append((char)(payload.length() + 6));
        appendChars((char)0, (char)1, (char)0, (char)0, sb);
        sb.append((char)0);
        sb.append((char)payload.length());
        sb.append(payload);
        return sb.toString();
    }

    public static String encodeParticipantsRequest(String payload) {
        StringBuffer sb = new StringBuffer();
        appendChars((char)2, (char)2, (char)195, (char)0, sb);
        appendChars((char)7, (char)0, (char)0, (char)0, sb);
        sb.append((char)(payload.length() + 6));
        appendChars((char)0, (char)1, (char)0, (char)0, sb);
        sb.append((char)0);
        sb.append((char)payload.length());
        sb.append(payload);
        return sb.toString();
    }

    public static String encodeKickVote(String room, String user) {
        StringBuffer sb = new StringBuffer();
        appendChars((char)2, (char)2, (char)194, (char)0, sb);
        appendChars((char)7, (char)0, (char)0, (char)0, sb);
        sb.append((char)(room.length() + 12 + user.length()));
        appendChars((char)0, (char)2, (char)0, (char)0, sb);
        sb.append((char)0);
        sb.append((char)user.length());
        sb.append(user);
        appendChars((char)0, (char)1, (char)0, (char)0, sb);
        sb.append((char)0);
        sb.append((char)room.length());
        sb.append(room);
        return sb.toString();
    }

    public static String encodeChatMessage(String room, String user, String message) {
        StringBuffer sb = new StringBuffer();
        appendChars((char)2, (char)1, (char)244, (char)0, sb);
        appendChars((char)7, (char)0, (char)0, (char)0, sb);
        sb.append((char)(room.length() + 40 + user.length() + message.length()));
        appendChars((char)0, (char)8, (char)0, (char)0, sb);
        sb.append((char)0);
        sb.append((char)message.length());
        sb.append(message);
        appendChars((char)0, (char)6, (char)0, (char)0, sb);
        appendChars((char)0, (char)2, (char)0, (char)1, sb);
        appendChars((char)0, (char)4, (char)0, (char)0, sb);
        sb.append((char)0);
        sb.append((char)room.length());
        sb.append(room);
        appendChars((char)0, (char)3, (char)0, (char)0, sb);
        appendChars((char)0, (char)1, (char)3, (char)0, sb);
        appendChars((char)2, (char)0, (char)0, (char)0, sb);
        sb.append((char)user.length());
        sb.append(user);
        appendChars((char)0, (char)1, (char)0, (char)0, sb);
        sb.append((char)0);
        sb.append((char)1);
        sb.append((char)1);
        return sb.toString();
    }

    public static String encodeHeartbeat() {
        StringBuffer sb = new StringBuffer();
        appendChars((char)2, (char)0, (char)2, (char)0, sb);
        appendChars((char)7, (char)0, (char)0, (char)0, sb);
        sb.append((char)0);
        return sb.toString();
    }

    // Splits a ';'-separated list into the participants list and returns the entry count. The list holds
    // 25 names, as many as the list screen has rows; names past them are left out.
    public static int splitNames(String text) {
        for(int i=0; i<25; i++) {
            ChatState.participants[i] = "";
        }
        int count = 0;
        String tmp = "";
        String ch = null;
        for(int i=0; i<text.length(); i++) {
            ch = text.substring(i, i+1);
            if(ch.compareTo(";") != 0) {
                tmp += ch;
            } else if(count < ChatState.participants.length) {
                ChatState.participants[count] = tmp;
                tmp = "";
                count++;
            }
        }
        ChatCanvas.screen=4;
        ChatState.selectedIndex = count;
        main.canv.repaint(10, 20, ChatLog.getScreenWidth()-20, ChatLog.getScreenHeight()-20);
        return count;
    }

    public static String extractText(String frame) {
        try {
            String tag = appendChars((char)0, (char)8, (char)0, (char)0, new StringBuffer()).toString();
            int idx  = indexOfTag(frame, tag);
            char flag = frame.charAt(idx + 4);
            String result;
            if(idx > 0 && flag == 0) {
                int len = frame.charAt(idx + 5);
                result = frame.substring(idx + 6, idx + 6 + len);
            } else if(idx > 0 && flag != 0) {
                result = frame.substring(idx + 6);
            } else {
                result = "error in text";
            }
            return result;
        } catch (StringIndexOutOfBoundsException e) {
            ChatLog.messages[100] = "SOutOfBounds text";
            ChatLog.senders[100] = "SYSTEM";
            main.canv.repaint();
            return "error in text";
        }
    }

    public static String extractDest(String frame) {
        try {
            String tag = appendChars((char)0, (char)4, (char)0, (char)0, new StringBuffer()).toString();
            int idx  = indexOfTag(frame, tag);
            char flag = frame.charAt(idx + 4);
            String result;
            if(idx > 0 && flag == 0) {
                int len = frame.charAt(idx + 5);
                result = frame.substring(idx + 6, idx + 6 + len);
            } else if(idx > 0 && flag != 0) {
                result = frame.substring(idx + 6);
            } else {
                result = "error in DEST";
            }
            return result;
        } catch (StringIndexOutOfBoundsException e) {
            ChatLog.messages[100] = "SOutOfBounds dest";
            ChatLog.senders[100] = "SYSTEM";
            main.canv.repaint();
            return "error in DEST";
        }
    }

    public static String extractPayload(String frame) {
        String tag = appendChars((char)0, (char)2, (char)0, (char)0, new StringBuffer()).toString();
        int idx  = indexOfTag(frame, tag);
        char flag = frame.charAt(idx + 4);
        String result;
        if(idx > 0 && flag == 0) {
            int len = frame.charAt(idx + 5);
            result = frame.substring(idx + 6, idx + 6 + len);
        } else if(idx > 0 && flag > 0) {
            result = frame.substring(idx + 6);
        } else {
            result = "Error;";
        }
        return result;
    }

    public static String extractChallenge(String frame) {
        String tag = appendChars((char)0, (char)1, (char)0, (char)0, new StringBuffer()).toString();
        String result = "0";
        int idx  = indexOfTag(frame, tag);
        if(idx > 0) {
            int len = frame.charAt(idx + 5);
            result = frame.substring(idx + 6, idx + 6 + len);
        }
        return result;
    }

    public static String extractSource(String frame) {
        try {
            String tag = appendChars((char)0, (char)2, (char)0, (char)0, new StringBuffer()).toString();
            int idx  = indexOfTag(frame, tag);
            char flag = frame.charAt(idx + 4);
            String result;
            if(idx > 0 && flag == 0) {
                int len = frame.charAt(idx + 5);
                result = frame.substring(idx + 6, idx + 6 + len);
            } else if(idx > 0 && flag > 0) {
                result = frame.substring(idx + 6);
            } else {
                result = "error in source";
            }
            return result;
        } catch (StringIndexOutOfBoundsException e) {
            ChatLog.messages[100] = "SOutOfBounds source";
            ChatLog.senders[100] = "SYSTEM";
            main.canv.repaint();
            return "error in source";
        }
    }

    public static int indexOfTag(String frame, String tag) {
        return frame.indexOf(tag);
    }

    // Splits the raw stream into frames at each 02 01 F4 00 marker.
    public static void splitFrames(String raw) {
        String padded = raw
                + "\u0002"
                + "\u0001"
                + "\u00F4"
                + "\u0000";
        for(int i=0; i<frames.length; i++) {
            frames[i] = "";
        }
        frameCount = 0;
        String segment = "";
        char ch0, ch1, ch2, ch3;
        try {
            for(int i=0; i<padded.length()-3; i++) {
                ch0 = padded.charAt(i);
                ch1 = padded.charAt(i+1);
                ch2 = padded.charAt(i+2);
                ch3 = padded.charAt(i+3);
                if(ch0 == '\u0002' && ch1 == '\u0001' && (byte)ch2 == -12 && ch3 == '\u0000') {
                    if(frameCount == frames.length) {
                        String[] grown = new String[frameCount * 2];
                        System.arraycopy(frames, 0, grown, 0, frameCount);
                        frames = grown;
                    }
                    frames[frameCount] = segment;
                    frameCount++;
                    segment = "";
                } else {
                    segment = segment + ch0;
                }
            }
        } catch (StringIndexOutOfBoundsException e) {
            ChatLog.messages[100] = "SOutOfBounds 3";
            ChatLog.senders[100] = "SYSTEM";
            main.canv.repaint();
        }
    }

    public static void navigateUp(int state) {
        if (state == 1) {
            if (ChatState.selectedIndex != 1) {
                ChatState.selectedIndex--;
            }
        } else if (state == 2) {
            if (ChatState.selectedIndex != 1) {
                ChatState.selectedIndex--;
            }
        } else if (state == 3) {
            if (ChatCanvas.menuMode == 1) {
                if (ChatState.selectedIndex != 6) {
                    ChatState.selectedIndex++;
                }
                main.canv.repaint();
            } else {
                ChatLog.freezeFlag = 1;
                ChatLog.scrollOffset = ChatLog.scrollOffset - ChatLog.font.getHeight();
            }
        } else if (state == 4) {
            if (ChatState.selectedIndex != ChatState.listCount) {
                ChatState.selectedIndex++;
            }
            main.canv.repaint();
        }
    }

    public static void navigateDown(int state) {
        if (state == 1) {
            if (ChatState.selectedIndex != 4) {
                ChatState.selectedIndex++;
            }
        } else if (state == 2) {
            if (ChatState.selectedIndex != 2) {
                ChatState.selectedIndex++;
            }
        } else if (state == 3) {
            if (ChatCanvas.menuMode == 1) {
                if (ChatState.selectedIndex != 2) {
                    if (ChatState.selectedIndex > 1) {
                        ChatState.selectedIndex--;
                    }
                }
                main.canv.repaint();
            } else {
                ChatLog.freezeFlag = 1;
                ChatLog.scrollOffset = ChatLog.scrollOffset + ChatLog.font.getHeight();
            }
        } else if (state == 4) {
            if (ChatState.selectedIndex != 1) {
                ChatState.selectedIndex--;
            }
            main.canv.repaint();
        }
    }
}
