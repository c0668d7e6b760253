/*
 * Renames the classes of one jar into new package names and patches one changed loader method in
 * them. main first indexes every class of the jars given from the third argument on by simple
 * name. It then reads the first jar and passes each class through an ASM ClassRemapper, whose map
 * picks each new internal name, and then through bridgeContinueLoading and
 * callContinueLoadingWithLoadingInfo. The result goes to the jar named by the second argument. The
 * remapper reads the input jar's map and the name index, and both are filled before any class is
 * rewritten.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * androidx.media3's HLS module (media3-exoplayer-hls) is not served here, while the player is built on media3. The
 * served com.google.android.exoplayer:exoplayer-hls:2.19.1 is the same code base under the old names: this renames
 * its classes into androidx.media3.exoplayer.hls and every class it uses to the media3 class of the same name.
 *
 * Usage: Remap EXOPLAYER_HLS_JAR OUT_JAR MEDIA3_JAR...
 */
public class Remap {
    private static final String OLD = "com/google/android/exoplayer2/";

    /**
     * Keys are internal names, which are entry names without ".class" (for example "a/b/C$D.class"
     * becomes "a/b/C$D"). Entries that are not class files are skipped. The LinkedHashMap keeps
     * jar order, so the output jar lists classes in the same order.
     */
    static Map<String, byte[]> readJar(String path) throws IOException {
        Map<String, byte[]> classes = new LinkedHashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(path))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.getName().endsWith(".class")) classes.put(e.getName().replace(".class", ""), zip.readAllBytes());
            }
        }
        return classes;
    }

    public static void main(String[] args) throws IOException {
        // Maps a simple name (the part after the last '/') to every full name with that simple
        // name across all given jars; a name found in two jars is listed twice.
        Map<String, List<String>> media3 = new HashMap<>();
        for (int i = 2; i < args.length; i++) {
            for (String name : readJar(args[i]).keySet()) {
                media3.computeIfAbsent(name.substring(name.lastIndexOf('/') + 1), k -> new ArrayList<>()).add(name);
            }
        }
        Map<String, byte[]> hls = readJar(args[0]);
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                // ClassRemapper sends every class name through this method, including names inside
                // descriptors, so only names under the old prefix change.
                if (!name.startsWith(OLD)) return name;
                // Classes of the input jar move package:
                // "com/google/android/exoplayer2/source/hls/HlsMediaSource" becomes
                // "androidx/media3/exoplayer/hls/HlsMediaSource".
                if (hls.containsKey(name)) return name.replace(OLD + "source/hls/", "androidx/media3/exoplayer/hls/");
                if (name.equals(OLD + "ExoPlayerLibraryInfo")) return "androidx/media3/common/MediaLibraryInfo";
                String path = name.substring(OLD.length());
                // The last candidate whose path ends with the old relative path wins; if none
                // does, the first one is kept. For old ".../upstream/Foo" with candidates "y/Foo"
                // then "x/upstream/Foo", best becomes "y/Foo" and is then replaced. With no
                // candidate at all, the name is returned unchanged.
                String best = null;
                for (String candidate : media3.getOrDefault(name.substring(name.lastIndexOf('/') + 1), List.of())) {
                    if (best == null || candidate.endsWith("/" + path)) best = candidate;
                }
                return best != null ? best : name;
            }
        };
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (byte[] bytes : hls.values()) {
                ClassNode node = new ClassNode();
                // Renaming happens while reading, so both patch steps below match new names such
                // as LoadingInfo.
                new ClassReader(bytes).accept(new ClassRemapper(node, remapper), 0);
                // For a class renamed into androidx/media3/exoplayer/hls/, the call that the
                // bridge adds is owned by that class. The next step only matches owners under
                // androidx/media3/exoplayer/source/, so the bridge keeps calling the long form.
                bridgeContinueLoading(node);
                callContinueLoadingWithLoadingInfo(node);
                // COMPUTE_MAXS recomputes max stack and locals. The inserted builder code raises
                // the stack depth by two slots at each patched call, and the bridge method is
                // created with no sizes set.
                ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
                node.accept(writer);
                // The entry path comes from the renamed name, so output files sit under the new
                // package folders.
                out.putNextEntry(new ZipEntry(node.name + ".class"));
                out.write(writer.toByteArray());
                out.closeEntry();
            }
        }
    }

    /**
     * The calls of the old SequenceableLoader.continueLoading(long) on a media3 loader (which has only
     * continueLoading(LoadingInfo)) call the new one with a LoadingInfo of that playback position.
     */
    static void callContinueLoadingWithLoadingInfo(ClassNode node) {
        String builder = "androidx/media3/exoplayer/LoadingInfo$Builder";
        for (MethodNode m : node.methods) {
            if (m.instructions == null) continue;
            // toArray takes a snapshot, so the instructions inserted during the loop are not
            // visited again.
            for (org.objectweb.asm.tree.AbstractInsnNode in : m.instructions.toArray()) {
                if (!(in instanceof MethodInsnNode)) continue;
                MethodInsnNode call = (MethodInsnNode) in;
                // Only calls with the old (J)Z descriptor on owners under the media3 source
                // package are patched; every other call is left alone.
                if (!call.owner.startsWith("androidx/media3/exoplayer/source/") || !call.name.equals("continueLoading")
                        || !call.desc.equals("(J)Z")) continue;
                org.objectweb.asm.tree.InsnList before = new org.objectweb.asm.tree.InsnList();
                // [loader, positionUs] -> [loader, new LoadingInfo.Builder().setPlaybackPositionUs(positionUs).build()]
                before.add(new org.objectweb.asm.tree.TypeInsnNode(Opcodes.NEW, builder));
                before.add(new InsnNode(Opcodes.DUP));
                before.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, builder, "<init>", "()V", false));
                // The stack is [loader, pos(long), B]. DUP_X2 puts the builder copy under the
                // two-slot long, giving [loader, B, pos, B]. POP then leaves [loader, B, pos] for
                // setPlaybackPositionUs.
                before.add(new InsnNode(Opcodes.DUP_X2));
                before.add(new InsnNode(Opcodes.POP));
                before.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, builder, "setPlaybackPositionUs", "(J)L" + builder + ";", false));
                before.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, builder, "build", "()Landroidx/media3/exoplayer/LoadingInfo;", false));
                m.instructions.insertBefore(call, before);
                // The opcode and owner are kept and only the descriptor changes, because the stack
                // now holds a LoadingInfo where the long was.
                call.desc = "(Landroidx/media3/exoplayer/LoadingInfo;)Z";
            }
        }
    }

    /** media3 1.2 replaced SequenceableLoader.continueLoading(long) by continueLoading(LoadingInfo): the new one calls the old. */
    static void bridgeContinueLoading(ClassNode node) {
        // The whole method list is scanned before deciding, because the new overload may come
        // after the old one.
        boolean hasOld = false;
        for (MethodNode m : node.methods) {
            if (m.name.equals("continueLoading") && m.desc.equals("(J)Z")) hasOld = true;
            // If a LoadingInfo overload already exists, nothing is added, so no duplicate method
            // is ever written.
            if (m.name.equals("continueLoading") && m.desc.startsWith("(Landroidx/media3/exoplayer/LoadingInfo;")) return;
        }
        // The bridge needs an old continueLoading(J)Z to call, and interfaces get no bridge with a
        // body.
        if (!hasOld || (node.access & Opcodes.ACC_INTERFACE) != 0) return;
        MethodNode m = new MethodNode(Opcodes.ACC_PUBLIC, "continueLoading", "(Landroidx/media3/exoplayer/LoadingInfo;)Z", null, null);
        // The slot layout is this in 0 and the LoadingInfo in 1; with the long pushed, the stack
        // peaks at three slots.
        m.instructions.add(new VarInsnNode(Opcodes.ALOAD, 0));
        m.instructions.add(new VarInsnNode(Opcodes.ALOAD, 1));
        m.instructions.add(new FieldInsnNode(Opcodes.GETFIELD, "androidx/media3/exoplayer/LoadingInfo", "playbackPositionUs", "J"));
        m.instructions.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, node.name, "continueLoading", "(J)Z", false));
        m.instructions.add(new InsnNode(Opcodes.IRETURN));
        node.methods.add(m);
    }
}
