// Build helper (run by maven-antrun in generate-sources): Maven puts no AAR on a class path, so this
// unpacks each AAR that maven-dependency-plugin copied to target/aar, jetifies the pre-androidx ones,
// puts their classes into target/classes, merges their assets and runs Debian's aapt to make R and
// the resource APK that Robolectric loads.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AarPrep {
    // R classes that the tree ships itself (src/main/java/androidx/cardview/R.java): aapt makes none for them.
    static final Set<String> PRECOMPILED_R = Set.of("androidx.cardview");

    /**
     * The work is done once per build and cached on disk: each AAR is unpacked only while it has
     * no .prepared marker, and aapt runs only when its outputs are older than some input.
     */
    public static void main(String[] args) throws Exception {
        // args[0] is the project base folder and args[1] the framework resource package given to
        // aapt with -I; with fewer than two arguments this throws ArrayIndexOutOfBoundsException.
        Path base = Paths.get(args[0]), frameworkRes = Paths.get(args[1]);
        Path target = base.resolve("target"), aarDir = target.resolve("aar"), classes = target.resolve("classes");
        Path android = target.resolve("android"), assets = android.resolve("assets");
        Files.createDirectories(classes);
        Files.createDirectories(assets);

        List<Path> aars;
        try (Stream<Path> s = Files.list(aarDir)) {
            // Sorting fixes the order in which AARs are unpacked into target/classes, so a class
            // present in two AARs prepared in the same run ends up as the later one's, and it
            // keeps the -S and --extra-packages order stable between runs.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        List<String> resDirs = new ArrayList<>(), packages = new ArrayList<>();
        long newest = 0;
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = aarDir.resolve(name), marker = dir.resolve(".prepared");
            // The marker is written only after prepare returns, so an AAR whose unpacking threw is
            // redone on the next run; deleting its folder or marker forces the same.
            if (!Files.exists(marker)) {
                prepare(aar, dir, classes);
                Files.writeString(marker, "");
            }
            // Marker times join the freshness check, so a newly prepared AAR makes the resource
            // APK stale.
            newest = Math.max(newest, Files.getLastModifiedTime(marker).toMillis());
            Path res = dir.resolve("res");
            // A res folder holding only empty directories is left out of the -S list.
            if (Files.isDirectory(res) && hasFiles(res)) resDirs.add(res.toString());
            Path rtxt = dir.resolve("R.txt");
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // An R class is asked for only for AARs with a manifest package and a non-empty R.txt,
            // and never for the packages in PRECOMPILED_R.
            if (pkg != null && Files.exists(rtxt) && Files.size(rtxt) > 0 && !PRECOMPILED_R.contains(pkg)) packages.add(pkg);
            // AAR assets are copied first and the app's own assets last, so an app asset replaces
            // an AAR asset with the same relative path.
            copyTree(dir.resolve("assets"), assets);
        }
        copyTree(base.resolve("src/main/assets"), assets);

        Path manifest = base.resolve("src/main/AndroidManifest.xml"), appRes = base.resolve("src/main/res");
        Path apk = android.resolve("resources.ap_"), rDir = target.resolve("generated-sources/r");
        newest = Math.max(newest, Math.max(newestIn(appRes), Files.getLastModifiedTime(manifest).toMillis()));
        // aapt is skipped only when resources.ap_ is strictly newer than every marker, app
        // resource and the manifest, and the R output folder exists.
        if (Files.exists(apk) && Files.getLastModifiedTime(apk).toMillis() > newest && Files.isDirectory(rDir)) return;

        // R sources are rebuilt from an empty folder so classes of a package no longer listed do
        // not linger.
        deleteTree(rDir);
        Files.createDirectories(rDir);
        // -f lets aapt overwrite existing outputs and -m makes package directories under the -J
        // folder.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "-J", rDir.toString(),
                "-M", manifest.toString(), "-S", appRes.toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        cmd.addAll(List.of("-A", assets.toString(), "-I", frameworkRes.toString(), "--auto-add-overlay",
                "--extra-packages", String.join(":", new LinkedHashSet<>(packages)), "-F", apk.toString()));
        // The exact command is saved before running so a failure can be repeated by hand, as the
        // exception message says.
        Files.writeString(android.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: see target/android/aapt-command.txt");
    }

    static void prepare(Path aar, Path dir, Path classes) throws Exception {
        deleteTree(dir);
        unzip(aar, dir);
        Path jar = dir.resolve("classes.jar");
        // Only jars that mention android/support/ in some class and androidx/ in none are
        // jetified; class names sit in a class file as UTF-8 text in this slash form, so a byte
        // search finds them.
        if (Files.exists(jar) && refersTo(jar, "android/support/") && !refersTo(jar, "androidx/")) {
            Path out = dir.resolve("classes-jetified.jar");
            Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null)
                    .transform2(Set.of(new FileMapping(jar.toFile(), out.toFile())), true, false);
            // The jetified jar takes the place of classes.jar, so the unzip into target/classes
            // below copies the rewritten classes.
            Files.move(out, jar, StandardCopyOption.REPLACE_EXISTING);
        }
        // aapt v10 reads <id name="x"/> in values as an error ("Found tag id where item is expected").
        Path values = dir.resolve("res/values/values.xml");
        if (Files.exists(values)) {
            String s = Files.readString(values, StandardCharsets.UTF_8);
            // For example <id name="foo"/> becomes <item type="id" name="foo"/>; the file is
            // written only when something changed.
            String t = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            if (!t.equals(s)) Files.writeString(values, t, StandardCharsets.UTF_8);
        }
        // Classes of classes.jar and of each jar in libs/ go straight into target/classes,
        // overwriting entries with the same name.
        if (Files.exists(jar)) unzip(jar, classes);
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (Stream<Path> s = Files.list(libs)) {
                for (Path l : s.filter(x -> x.toString().endsWith(".jar")).collect(Collectors.toList())) unzip(l, classes);
            }
        }
    }

    static boolean refersTo(Path jar, String prefix) throws IOException {
        byte[] needle = prefix.getBytes(StandardCharsets.UTF_8);
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // readAllBytes on a ZipInputStream reads only the current entry; the scan stops at
                // the first class that matches.
                if (e.getName().endsWith(".class") && indexOf(in.readAllBytes(), needle) >= 0) return true;
            }
        }
        return false;
    }

    static int indexOf(byte[] hay, byte[] needle) {
        outer:
        for (int i = 0; i + needle.length <= hay.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // The first package="..." anywhere in the text is taken, without parsing the XML.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // META-INF entries are skipped so the jars' manifests and signature files do not
                // land in target/classes.
                if (e.getName().startsWith("META-INF/")) continue;
                Path out = to.resolve(e.getName()).normalize();
                // An entry whose normalized path falls outside the target folder, such as "../x",
                // is not written.
                if (!out.startsWith(to)) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                // Files.copy from the ZipInputStream copies only the current entry's bytes.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    static long newestIn(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return 0;
        try (Stream<Path> s = Files.walk(dir)) {
            // Files.walk also yields the directories, whose times change when a file is added or
            // removed, so a deleted resource can make the output stale too.
            return s.mapToLong(p -> p.toFile().lastModified()).max().orElse(0);
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path out = to.resolve(from.relativize(p).toString());
                Files.createDirectories(out.getParent());
                Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts every child before its parent, so each directory is already empty
            // when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
