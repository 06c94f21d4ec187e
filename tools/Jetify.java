/*
 * Rewrites class files in place under the folder given as the first argument. main walks that
 * folder for .class files and hands each file's bytes to rewrite. rewrite copies the header,
 * re-encodes each UTF-8 constant through map, and copies every other constant and the rest of the
 * file unchanged. A file is written back only when rewrite returns bytes, and the number of
 * rewritten files is printed.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A small jetifier, run by tools/aar-res.sh as `java tools/Jetify.java <classes folder>`: the served
 * SmartRefreshLayout 2.x (io.github.scwang90) is built against the pre-AndroidX support library;
 * this rewrites the support-library class names in its class files' constant pools to the AndroidX
 * names the app has (so it finds the androidx RecyclerView, ViewPager, NestedScrollView ...).
 * Only UTF-8 constants change; nothing else in a class file refers to their byte offsets.
 */
public class Jetify {
    /**
     * Pairs of old prefix and new name, applied in this order. A specific entry must come before a
     * broader prefix it shares: "android/support/v4/view/ViewPager" becomes
     * "androidx/viewpager/widget/ViewPager", and the later "android/support/v4/view/" entry then
     * no longer matches it.
     */
    private static final String[][] MAP = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
        {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
        {"android/support/v4/app/", "androidx/fragment/app/"},
        {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
        {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
    };

    public static void main(String[] args) throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(Paths.get(args[0]))) {
            files = walk.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
        }
        int changed = 0;
        for (Path p : files) {
            byte[] in = Files.readAllBytes(p);
            // Null means no constant changed, so the file is left untouched.
            byte[] out = rewrite(in);
            if (out != null) {
                Files.write(p, out);
                changed++;
            }
        }
        System.out.println("Jetify: " + changed + " of " + files.size() + " classes rewritten in " + args[0]);
    }

    private static String map(String s) {
        // Every key starts with this prefix, so any other string is returned at once.
        if (!s.contains("android/support/")) return s;
        // Each replacement works on the result of the one before and replaces all occurrences.
        for (String[] m : MAP) s = s.replace(m[0], m[1]);
        return s;
    }

    /** The class file with its UTF-8 constants mapped, or null when none changes. */
    static byte[] rewrite(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(bytes));
        // The extra room is for mapped names, which can be longer than the originals.
        ByteArrayOutputStream buf = new ByteArrayOutputStream(bytes.length + 256);
        DataOutputStream out = new DataOutputStream(buf);
        out.writeInt(in.readInt());          // magic
        out.writeInt(in.readInt());          // minor, major
        // The count is one more than the number of slots, because pool indices start at 1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        boolean changed = false;
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1: {                    // Utf8
                    // Each entry is a two-byte length followed by that many bytes.
                    byte[] b = new byte[in.readUnsignedShort()];
                    in.readFully(b);
                    String s = new String(b, StandardCharsets.UTF_8);
                    String m = map(s);
                    if (!m.equals(s)) {
                        b = m.getBytes(StandardCharsets.UTF_8);
                        changed = true;
                    }
                    // The length is written from the new byte count, so a longer name is still
                    // read correctly.
                    out.writeShort(b.length);
                    out.write(b);
                    break;
                }
                case 5: case 6:              // Long, Double: two slots
                    copy(in, out, 8);
                    // The second slot holds no entry, so the index skips over it.
                    i++;
                    break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    copy(in, out, 4);
                    break;
                // A method handle is one kind byte and a two-byte index.
                case 15:
                    copy(in, out, 3);
                    break;
                case 7: case 8: case 16: case 19: case 20:
                    copy(in, out, 2);
                    break;
                // An unknown tag has no known length, so the walk cannot go on.
                default:
                    throw new IOException("unknown constant pool tag " + tag);
            }
        }
        if (!changed) return null;
        // Everything after the pool refers to constants by index, so it is copied as it is.
        byte[] rest = in.readAllBytes();
        out.write(rest);
        out.flush();
        return buf.toByteArray();
    }

    private static void copy(DataInputStream in, DataOutputStream out, int n) throws IOException {
        byte[] b = new byte[n];
        in.readFully(b);
        out.write(b);
    }
}
