/*
 * Turns the AAR archives on the test-scope classpath into inputs a plain aapt and javac build can
 * use, then patches aapt's output. main walks the classpath and calls unpack once per AAR. unpack
 * feeds the AAR's jars to extractJar and its res XML through rewrite; a .done marker lets later
 * runs skip an AAR already unpacked. main then runs aapt over the app's and the libraries' res
 * directories and swaps the new R sources into place. Finally it patches the app R with
 * putBackLStar and emits one R per library package whose nested classes extend the app R's.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The Android part of the build, run by exec-maven-plugin in generate-sources:
 * unpacks each AAR's classes into target/classes and its res into target/aar-res (rewritten so
 * Debian's aapt v1 reads it), runs aapt to make R (app package, com.youth.banner and one R per library
 * package) and the resource APK, and writes Robolectric's test_config.properties.
 * Args: target directory, app package. Reads target/deps.classpath (dependency:build-classpath, test scope: Robolectric needs AARs too).
 */
public class Prepare {
    /**
     * Platform resource table given to aapt with -I, so android: attributes and resources resolve
     * against it.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Resource id that putBackLStar inserts into the styleable array; its place among the sorted
     * ids shifts the index of every attribute after it.
     */
    static final int L_STAR = 0x01010647;

    public static void main(String[] args) throws Exception {
        // args[0] is the build's target directory and args[1] the app's Java package; a missing
        // argument ends in ArrayIndexOutOfBoundsException.
        Path target = Paths.get(args[0]);
        String appPackage = args[1];
        Path classes = target.resolve("classes"), aarRes = target.resolve("aar-res");
        Files.createDirectories(classes);
        List<String> packages = new ArrayList<>();
        List<Path> resDirs = new ArrayList<>();
        // The classpath file holds entries joined by the platform path separator; only .aar
        // entries are handled here, and jar entries are skipped.
        for (String entry : Files.readString(target.resolve("deps.classpath")).trim().split(File.pathSeparator)) {
            if (!entry.endsWith(".aar")) continue;
            Path aar = Paths.get(entry);
            // The AAR's file name without .aar names its unpack directory, e.g. banner.aar unpacks
            // to aar-res/banner.
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path res = aarRes.resolve(name);
            Path marker = res.resolve(".done");
            // unpack writes .done last, so an AAR whose unpack was interrupted is unpacked again
            // from scratch on the next run.
            if (!Files.exists(marker)) unpack(aar, classes, res);
            // The package file may be empty when the manifest had no package attribute; such AARs
            // get no R class of their own.
            String pkg = Files.readString(res.resolve("package")).trim();
            if (!pkg.isEmpty()) packages.add(pkg);
            // An AAR without resources still contributes classes but no -S directory.
            if (Files.isDirectory(res.resolve("res"))) resDirs.add(res.resolve("res"));
        }
        // aapt writes into r-new, and generated-sources/r is replaced only after aapt succeeds, so
        // a failed run leaves the previous R sources in place.
        Path gen = target.resolve("generated-sources/r"), fresh = target.resolve("r-new");
        deleteTree(fresh);
        Files.createDirectories(fresh);
        // -m makes aapt create package directories under -J, and --auto-add-overlay lets the
        // library -S directories add resources the app does not declare.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res", "-A", "src/main/assets"));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        cmd.addAll(List.of("-I", FRAMEWORK, "-J", fresh.toString(), "--min-sdk-version", "21",
                "-F", target.resolve("app.ap_").toString()));
        // inheritIO sends aapt's messages to the build log; a non-zero exit stops here, before the
        // old R sources are deleted.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        deleteTree(gen);
        Files.createDirectories(gen.getParent());
        Files.move(fresh, gen);

        // aapt places the app R under the manifest's package, so appPackage must match it or this
        // read throws NoSuchFileException.
        Path rFile = gen.resolve(appPackage.replace('.', '/')).resolve("R.java");
        String r = Files.readString(rFile);
        // Dropping final from the nested classes is what lets the library R classes written below
        // extend them.
        r = r.replace("public static final class ", "public static class ");
        r = putBackLStar(r);
        Files.writeString(rFile, r);
        // Collects the nested class names (attr, id, styleable and so on) from the patched app R,
        // in file order.
        List<String> kinds = new ArrayList<>();
        Matcher m = Pattern.compile("public static class (\\w+)").matcher(r);
        while (m.find()) kinds.add(m.group(1));
        // The TreeSet sorts the packages and drops duplicates when several AARs declare the same
        // package.
        Set<String> libs = new TreeSet<>(packages);
        // com.youth.banner gets an R even when no AAR declares it, and the app package is removed
        // so its own R is not overwritten.
        libs.add("com.youth.banner");
        libs.remove(appPackage);
        for (String lib : libs) {
            // Each library R is a shell whose nested classes inherit every field of the app R's,
            // so com.youth.banner.R.id.title reads the same value as the app's R.id.title.
            StringBuilder sb = new StringBuilder("package " + lib + ";\n\npublic final class R {\n");
            for (String k : kinds)
                sb.append("    public static final class ").append(k).append(" extends ").append(appPackage)
                        .append(".R.").append(k).append(" {}\n");
            sb.append("}\n");
            Path out = gen.resolve(lib.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.toString());
        }
        // Robolectric looks this file up on the test classpath; it points at the manifest, the
        // resource APK built by aapt and the package of the R classes.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // The project base is target's parent, matching the relative src/main paths aapt was
        // given.
        Path base = target.toAbsolutePath().getParent();
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.toAbsolutePath().resolve("app.ap_") + "\n"
                + "android_custom_package=" + appPackage + "\n");
    }

    /** aapt can't see android:lStar (API 31): put it back into the styleables that declared it. */
    static String putBackLStar(String r) {
        // Each listed styleable is handled on its own and skipped when the R text has no such
        // array or already has an _android_lStar index.
        for (String styleable : List.of("ColorStateListItem")) {
            // Group 1 is the declaration up to the brace, group 2 the comma-separated ids, group 3
            // the closing brace and semicolon, so the array can be rebuilt around a new id list.
            Matcher a = Pattern.compile("(public static final int\\[\\] " + styleable + " = \\{)([^}]*)(\\};)").matcher(r);
            if (!a.find() || r.contains(styleable + "_android_lStar")) continue;
            // Ids stay as written in hex; empty pieces, such as one after a trailing comma, are
            // dropped.
            List<String> ids = Arrays.stream(a.group(2).split(",")).map(String::trim).filter(s -> !s.isEmpty())
                    .collect(Collectors.toList());
            // at becomes the first position whose id is not below L_STAR, keeping the array
            // sorted; e.g. for {0x010101a5, 0x0101031f, 0x7f040027}, at is 2.
            int at = 0;
            while (at < ids.size() && Long.decode(ids.get(at)) < L_STAR) at++;
            ids.add(at, "0x" + Integer.toHexString(L_STAR));
            // The match offsets are still valid here because r has not changed since find.
            r = r.substring(0, a.start()) + a.group(1) + String.join(", ", ids) + a.group(3) + r.substring(a.end());
            // Matches each index field of this styleable, final or not, e.g.
            // ColorStateListItem_alpha = 2.
            Matcher f = Pattern.compile("public static( final)? int " + styleable + "_(\\w+) *= *(\\d+);").matcher(r);
            StringBuilder sb = new StringBuilder();
            while (f.find()) {
                int index = Integer.parseInt(f.group(3));
                // Indices at or past the insertion point move up by one, so with at = 2 a field of
                // 2 becomes 3 while 0 and 1 stay; the final modifier is kept as found.
                f.appendReplacement(sb, "public static" + (f.group(1) == null ? "" : f.group(1)) + " int " + styleable
                        + "_" + f.group(2) + " = " + (index >= at ? index + 1 : index) + ";");
            }
            f.appendTail(sb);
            // The new index field is declared just before the array, with the position at found
            // above.
            r = sb.toString().replace("public static final int[] " + styleable + " =",
                    "public static final int " + styleable + "_android_lStar = " + at + ";\n        public static final int[] "
                            + styleable + " =");
        }
        return r;
    }

    /**
     * Rebuilds one AAR's unpack directory from scratch; classes go straight into the shared
     * classes tree. res entries are held in memory, because the macro table must be complete
     * before any XML is rewritten.
     */
    static void unpack(Path aar, Path classes, Path res) throws IOException {
        deleteTree(res);
        Files.createDirectories(res);
        String pkg = "";
        // The TreeMap orders res entries by path, so files are written in a fixed order; when two
        // files define the same macro, the later path wins.
        Map<String, byte[]> resFiles = new TreeMap<>();
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                // readAllBytes reads only the current entry.
                byte[] data = zip.readAllBytes();
                // classes.jar and every jar under libs/ are merged into one classes tree, and a
                // later jar overwrites same-named files.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) extractJar(data, classes);
                else if (n.equals("AndroidManifest.xml")) {
                    // If the manifest has no package attribute, pkg stays empty.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(data, StandardCharsets.UTF_8));
                    if (m.find()) pkg = m.group(1);
                } else if (n.startsWith("res/")) resFiles.put(n, data);
            }
        }
        // Macros from all res files are gathered first, because a reference may sit in a different
        // file from its definition.
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (byte[] data : resFiles.values()) {
            Matcher m = macro.matcher(new String(data, StandardCharsets.UTF_8));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Map.Entry<String, byte[]> e : resFiles.entrySet()) {
            String n = e.getKey();
            String[] parts = n.split("/");
            if (parts.length != 3 || parts[2].equals("public.xml")) continue;
            // Directories qualified above v29 are skipped, e.g. values-v31 is dropped while
            // values-v21 is kept.
            Matcher v = Pattern.compile("-v(\\d+)$").matcher(parts[1]);
            if (v.find() && Integer.parseInt(v.group(1)) > 29) continue;
            byte[] data = e.getValue();
            // Only .xml files go through rewrite; other files are copied unchanged.
            if (n.endsWith(".xml")) data = rewrite(new String(data, StandardCharsets.UTF_8), parts[1], macros)
                    .getBytes(StandardCharsets.UTF_8);
            Path out = res.resolve(n);
            Files.createDirectories(out.getParent());
            Files.write(out, data);
        }
        // The package file is written before .done, so main can read it whenever it skips the
        // unpack.
        Files.writeString(res.resolve("package"), pkg);
        Files.writeString(res.resolve(".done"), "");
    }

    /**
     * Applies a fixed chain of text substitutions to one resource XML. Macros are stripped and
     * expanded first, so the later patterns see expanded values; the id rewrite applies only to
     * directories whose names start with layout.
     */
    static String rewrite(String xml, String dir, Map<String, String> macros) {
        xml = xml.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
        // An unknown macro name leaves the @macro/ reference as it was, and quoteReplacement keeps
        // any $ or \ in a value literal.
        Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group(0))));
        m.appendTail(sb);
        xml = sb.toString();
        // <id name="x"/> becomes <item type="id" name="x"/>.
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // Drops format from android: attributes in either attribute order, e.g. <attr
        // name="android:alpha" format="float"/> becomes <attr name="android:alpha"/>.
        xml = xml.replaceAll("(<attr name=\"android:\\w+\")\\s+format=\"[^\"]*\"", "$1");
        xml = xml.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:\\w+)\"", "<attr name=\"$1\"");
        // A percent dimen becomes a fraction item, e.g. <dimen name="w">50%</dimen> gives <item
        // type="dimen" name="w" format="fraction">50%</item>.
        xml = xml.replaceAll("<dimen name=\"([^\"]+)\">(-?[\\d.]+%)</dimen>",
                "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
        // android:lStar is removed as an XML attribute, as a styleable attr and as a style item;
        // putBackLStar restores its styleable slot in R.
        xml = xml.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
        xml = xml.replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
        xml = xml.replaceAll("<item name=\"android:lStar\">[^<]*</item>", "");
        // In layouts every "@id/ becomes "@+id/, so aapt creates an id that is referenced but
        // never declared.
        if (dir.startsWith("layout")) xml = xml.replace("\"@id/", "\"@+id/");
        return xml;
    }

    /**
     * Copies each non-directory jar entry except the manifest into classes, overwriting existing
     * files.
     */
    static void extractJar(byte[] jar, Path classes) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                // Names are normalized, and any entry that would land outside classes, e.g.
                // ../x.class, is skipped.
                Path out = classes.resolve(e.getName()).normalize();
                if (!out.startsWith(classes)) continue;
                Files.createDirectories(out.getParent());
                // Files.copy reads the zip stream only up to the end of the current entry.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Deletes a whole directory tree; a missing path is a no-op.
     */
    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order puts children before their parent, so each directory is empty
            // when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
