// build/android.groovy - run by gmavenplus-plugin in phase `initialize` (see pom.xml).
//
// 1. Resolves the dependencies listed in the never-activated profile `android-deps` with Maven's
//    own resolver (Aether), Gradle-style: a hard range "[x]" / "[x,x]" means x, the highest
//    version of each groupId:artifactId wins unless <dependencyManagement> pins it (pins win),
//    and the file to fetch (.aar or .jar) comes from the POM's <packaging>, not from the (often
//    type-less) reference.
// 2. Unpacks every AAR under target/aar/ and hands Maven the whole resolved set
//    (project.setResolvedArtifacts): jars as they are, AARs as their classes.jar (+ libs/*.jar).
//    kotlinc, javac, surefire and exec then see them on the compile / test class paths.
// 3. Runs aapt over src/main/res + every AAR's res/: R.java for the app package and every
//    library package (target/generated-sources/r) and the binary resource package
//    target/android/resources.ap_ that Robolectric loads.
// 4. Writes com/android/tools/test_config.properties into target/test-classes (Robolectric).
// 0. Copies src/main/java minus the files listed in property sources.excluded into target/src-main
//    (the compiled source root) and adds stubs/ as one more source root.
// 5. Sets property compose.compiler.plugin = path of the Compose compiler plugin jar
//    (org.jetbrains.kotlin:kotlin-compose-compiler-plugin, NOT -embeddable: kotlin-maven-plugin runs
//    the unshaded kotlin-compiler).

import java.util.zip.ZipFile
import org.apache.maven.RepositoryUtils
import org.apache.maven.artifact.versioning.ComparableVersion
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.collection.DependencyCollectionContext
import org.eclipse.aether.collection.DependencyManagement
import org.eclipse.aether.collection.DependencyManager
import org.eclipse.aether.graph.Dependency
import org.eclipse.aether.graph.DependencyNode
import org.eclipse.aether.graph.Exclusion
import org.eclipse.aether.resolution.ArtifactRequest

/** Version management by groupId:artifactId (any type); "[x]" and "[x,x]" become x. */
class GaPins implements DependencyManager {
    final Map<String, String> pins
    GaPins(Map<String, String> pins) { this.pins = pins }
    DependencyManager deriveChildManager(DependencyCollectionContext context) { this }
    DependencyManagement manageDependency(Dependency d) {
        def a = d.artifact
        String v = pins.get(a.groupId + ':' + a.artifactId)
        if (v == null) {
            def m = a.version =~ /^\[([^,\[\]()]+)(?:,\s*\1)?\]$/
            if (m.matches()) v = m.group(1)
        }
        if (v == null || v == a.version) return null
        def dm = new DependencyManagement()
        dm.setVersion(v)
        return dm
    }
}

long t0 = System.currentTimeMillis()
RepositorySystem system = session.container.lookup(RepositorySystem)
def repoSession = session.repositorySession
def repos = project.remoteProjectRepositories
File basedir = project.basedir
File target = new File(project.build.directory)
Properties props = project.properties
String appPackage = props.getProperty('android.package')
def interp = { String s ->
    s == null ? null : s.replaceAll(/\$\{([^}]+)\}/) { all, k -> props.getProperty(k) ?: session.userProperties.getProperty(k) ?: all }
}

// ---- 0. sources ---------------------------------------------------------------------------
File srcMain = new File(basedir, 'src/main/java')
File srcCopy = new File(target, 'src-main')
Set<String> excluded = (props.getProperty('sources.excluded') ?: '').split(/\s+/).findAll { it } as Set
excluded.each { if (!new File(srcMain, it).isFile()) throw new IllegalStateException('sources.excluded lists a missing file: ' + it) }
srcCopy.deleteDir()
srcMain.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    String rel = srcMain.toPath().relativize(f.toPath()).toString().replace(File.separator, '/')
    if (excluded.contains(rel)) return
    File dest = new File(srcCopy, rel)
    dest.parentFile.mkdirs()
    java.nio.file.Files.copy(f.toPath(), dest.toPath())
}
File stubs = new File(basedir, 'stubs')
if (stubs.isDirectory()) project.addCompileSourceRoot(stubs.path)

// ---- 1. resolve ------------------------------------------------------------------------------
Map<String, String> pins = [:]
project.dependencyManagement?.dependencies?.each { d -> pins[d.groupId + ':' + d.artifactId] = interp(d.version) }

def profile = project.model.profiles.find { it.id == 'android-deps' }
if (profile == null) throw new IllegalStateException('profile android-deps not found in pom.xml')
List<Dependency> roots = profile.dependencies.collect { d ->
    String ga = d.groupId + ':' + d.artifactId
    String v = interp(d.version) ?: pins[ga]
    if (!v) throw new IllegalStateException('no version for ' + ga)
    new Dependency(new DefaultArtifact(d.groupId, d.artifactId, d.classifier ?: '', 'jar', v),
            d.scope ?: 'compile', d.isOptional(),
            d.exclusions.collect { new Exclusion(it.groupId, it.artifactId, '*', '*') })
}

def collect = { Map<String, String> managed, boolean resolveConflicts ->
    def s = new DefaultRepositorySystemSession(repoSession)
    s.setDependencyManager(new GaPins(managed))
    if (!resolveConflicts) s.setDependencyGraphTransformer(null)   // keep every version seen
    system.collectDependencies(s, new CollectRequest(roots, null, repos)).root
}
def nodesOf = { DependencyNode root ->                           // breadth first, each node once
    def seen = Collections.newSetFromMap(new IdentityHashMap())
    def queue = new ArrayDeque<DependencyNode>([root])
    def out = []
    while (!queue.isEmpty()) {
        def n = queue.poll()
        if (!seen.add(n)) continue
        if (n.dependency != null) out << n
        queue.addAll(n.children)
    }
    out
}

// highest version wins: pin each GA to the highest version seen until nothing changes
Map<String, String> auto = roots.collectEntries { [(it.artifact.groupId + ':' + it.artifact.artifactId): it.artifact.version] }
auto.keySet().removeAll(pins.keySet())
for (int round = 1; ; round++) {
    Map<String, String> max = [:]
    nodesOf(collect(auto + pins, false)).each { n ->
        def a = n.artifact
        String ga = a.groupId + ':' + a.artifactId
        if (max[ga] == null || new ComparableVersion(a.version) > new ComparableVersion(max[ga])) max[ga] = a.version
    }
    max.keySet().removeAll(pins.keySet())
    if (max == auto) break
    if (round > 8) throw new IllegalStateException('version selection does not settle')
    auto = max
}

// final graph (Maven's conflict resolution and scope derivation), merged by GA across types
def rank = [compile: 0, provided: 1, runtime: 2, test: 3, system: 1]
Map<String, Map> libs = new LinkedHashMap<>()
nodesOf(collect(auto + pins, true)).each { n ->
    def a = n.artifact
    String key = a.groupId + ':' + a.artifactId + ':' + a.classifier
    String scope = n.dependency.scope ?: 'compile'
    def e = libs[key]
    if (e == null) {
        libs[key] = [g: a.groupId, a: a.artifactId, c: a.classifier, v: a.version, scope: scope]
    } else if (e.scope != scope) {
        Set s = [e.scope, scope] as Set
        e.scope = (s.contains('compile') || s == (['provided', 'runtime'] as Set)) ? 'compile' : s.min { rank[it] }
    }
}

def lrm = repoSession.localRepositoryManager
File localRepo = repoSession.localRepository.basedir
libs.values().each { e ->
    File pom = new File(localRepo, lrm.getPathForLocalArtifact(new DefaultArtifact(e.g, e.a, '', 'pom', e.v)))
    def m = pom.isFile() ? (pom.text =~ /<packaging>\s*([^<\s]+)\s*<\/packaging>/) : null
    e.packaging = (m != null && m.find()) ? m.group(1) : 'jar'
    e.ext = e.packaging == 'aar' ? 'aar' : 'jar'
}
def wanted = libs.values().findAll { it.packaging != 'pom' }
def results = system.resolveArtifacts(repoSession, wanted.collect { e ->
    new ArtifactRequest(new DefaultArtifact(e.g, e.a, e.c, e.ext, e.v), repos, null)
})
wanted.eachWithIndex { e, i -> e.file = results[i].artifact.file }

// ---- 2. unpack AARs, class path ------------------------------------------------------------
String frameworkRes = interp(session.userProperties.getProperty('android.framework.res') ?: props.getProperty('android.framework.res'))
Set<String> fwAttrs = new HashSet<>()          // public attrs of the framework aapt links against
def dump = new ProcessBuilder(['aapt', 'dump', 'resources', frameworkRes]).redirectErrorStream(true).start()
dump.inputStream.eachLine { l -> def m = l =~ /spec resource 0x0101\p{XDigit}{4} android:attr\/(\w+)/; if (m.find()) fwAttrs << m.group(1) }
if (dump.waitFor() != 0 || fwAttrs.isEmpty()) throw new IllegalStateException('cannot read framework attrs of ' + frameworkRes)

// AGP-built AAR resources need three rewrites for aapt (v1) + an older framework table:
//  - <id name="x"/>                                   -> <item type="id" name="x"/>
//  - <attr format=".." name="android:x"/> (styleable)  -> no format (aapt v1 refuses to redefine)
//  - android:x unknown to the framework (e.g. lStar, API 31): in a styleable it becomes a local
//    placeholder attr "android_x" (so R.styleable.*_android_x still exists), a style <item> with it
//    is dropped, an XML attribute with it is dropped.
def rewriteRes = { File resDir ->
    Set<String> placeholders = new TreeSet<>()
    if (!resDir.isDirectory()) return placeholders
    resDir.eachDir { d ->
        boolean values = d.name ==~ /values(-.*)?/
        d.eachFileMatch(~/.*\.xml/) { f ->
            String s = f.getText('UTF-8')
            String t = s
            if (values) {
                t = t.replaceAll(/<id(\s+name=)/, '<item type="id"$1').replace('</id>', '</item>')
                t = t.replaceAll(/<attr\b[^>]*\bname="android:[^"]*"[^>]*>/) { String tag ->
                    def m = tag =~ /name="android:(\w+)"/
                    m.find()
                    String a = m.group(1)
                    tag = tag.replaceAll(/\s+format="[^"]*"/, '')
                    if (fwAttrs.contains(a)) return tag
                    placeholders << a
                    return tag.replace('name="android:' + a + '"', 'name="android_' + a + '"')
                }
                t = t.replaceAll(/(?s)<item\s+name="android:(\w+)"[^>]*?(\/>|>.*?<\/item>)/) { all, a, rest ->
                    fwAttrs.contains(a) ? all : ''
                }
            } else if (!d.name.startsWith('raw')) {
                t = t.replaceAll(/\s+android:(\w+)="[^"]*"/) { all, a -> fwAttrs.contains(a) ? all : '' }
            }
            if (t != s) f.setText(t, 'UTF-8')
        }
    }
    placeholders
}

File aarRoot = new File(target, 'aar')
List<Map> entries = []   // [lib, classifier, file]
List<Map> aars = []
Set<String> placeholderAttrs = new TreeSet<>()
wanted.each { e ->
    if (e.ext == 'jar') { entries << [lib: e, c: e.c, file: e.file]; return }
    File dir = new File(aarRoot, e.g + '/' + e.a + '-' + e.v + (e.c ? '-' + e.c : ''))
    File stamp = new File(dir, '.unpacked')
    File compat = new File(dir, '.placeholder-attrs')
    String stampText = 'rewrite-v1\n' + e.file.path + '\n' + frameworkRes + '\n'   // bump v1 when rewriteRes changes
    if (!stamp.isFile() || stamp.text != stampText) {
        dir.deleteDir()
        dir.mkdirs()
        String root = dir.canonicalPath + File.separator
        new ZipFile(e.file).withCloseable { z ->
            z.entries().each { ze ->
                if (ze.directory) return
                File f = new File(dir, ze.name)
                if (!f.canonicalPath.startsWith(root)) throw new IllegalStateException('bad entry ' + ze.name)
                f.parentFile.mkdirs()
                z.getInputStream(ze).withCloseable { ins -> f.withOutputStream { it << ins } }
            }
        }
        compat.text = rewriteRes(new File(dir, 'res')).join('\n')
        stamp.text = stampText
    }
    placeholderAttrs.addAll(compat.text.readLines().findAll { it })
    File classes = new File(dir, 'classes.jar')
    if (classes.isFile()) entries << [lib: e, c: e.c, file: classes]
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort()?.each { f ->
        entries << [lib: e, c: (e.c ? e.c + '-' : '') + 'libs-' + (f.name - '.jar'), file: f]
    }
    File manifest = new File(dir, 'AndroidManifest.xml')
    def pm = manifest.isFile() ? (manifest.text =~ /package\s*=\s*"([^"]+)"/) : null
    File rTxt = new File(dir, 'R.txt')
    File res = new File(dir, 'res')
    aars << [lib: e, dir: dir, pkg: (pm != null && pm.find()) ? pm.group(1) : null,
             hasR: rTxt.isFile() && rTxt.length() > 0,
             res: (res.isDirectory() && res.list().length > 0) ? res : null]
}

Map<String, String> jarProps = [type: 'jar', language: 'java', constitutesBuildPath: 'true', includesDependencies: 'false']
Set resolved = new LinkedHashSet(project.artifacts)   // whatever Maven resolved itself (pom <dependencies>)
entries.each { x ->
    def ma = RepositoryUtils.toArtifact(new DefaultArtifact(x.lib.g, x.lib.a, x.c ?: '', 'jar', x.lib.v, jarProps, x.file))
    ma.setScope(x.lib.scope)
    resolved << ma
}
project.setResolvedArtifacts(resolved)

String kotlinVersion = props.getProperty('kotlin.version')
File composePlugin = system.resolveArtifact(repoSession, new ArtifactRequest(new DefaultArtifact(
        'org.jetbrains.kotlin:kotlin-compose-compiler-plugin:' + kotlinVersion), repos, null)).artifact.file
props.setProperty('compose.compiler.plugin', composePlugin.absolutePath)

new File(target, 'android').mkdirs()
new File(target, 'android/classpath.txt').text = libs.values().collect { e ->   // for humans: what was resolved
    "${e.g}:${e.a}:${e.packaging}${e.c ? ':' + e.c : ''}:${e.v}:${e.scope}"
}.join('\n') + '\n'

// ---- 3. resources (aapt) --------------------------------------------------------------------
File manifest = new File(basedir, 'src/main/AndroidManifest.xml')
File appRes = new File(basedir, 'src/main/res')
File assets = new File(basedir, 'src/main/assets')
File outDir = new File(target, 'android')
File apk = new File(outDir, 'resources.ap_')
File aaptJava = new File(outDir, 'aapt-r')          // aapt's own R.java (javadoc-heavy): not compiled
aaptJava.deleteDir()
aaptJava.mkdirs()
// -S order = precedence: the app first, then libraries nearest-first
List<String> cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors',
                    '-M', manifest.path, '-I', frameworkRes, '-F', apk.path,
                    '-J', aaptJava.path, '--output-text-symbols', outDir.path, '-S', appRes.path]
aars.findAll { it.res }.each { cmd += ['-S', it.res.path] }
if (placeholderAttrs) {
    File compatRes = new File(outDir, 'placeholder-res/values')
    compatRes.mkdirs()
    new File(compatRes, 'placeholder_attrs.xml').text = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
            placeholderAttrs.collect { '    <attr name="android_' + it + '" format="reference|string|color|dimension|boolean|integer|float|fraction"/>\n' }.join('') +
            '</resources>\n'
    cmd += ['-S', compatRes.parentFile.path]
}
if (assets.isDirectory()) cmd += ['-A', assets.path]
def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
String aaptOut = proc.inputStream.text
if (proc.waitFor() != 0) {
    log.error(cmd.join(' '))
    log.error(aaptOut)
    throw new IllegalStateException('aapt failed')
}
if (aaptOut.trim()) log.debug(aaptOut)

// R classes, AGP-style: the app's R has every symbol (from aapt's R.txt); each library package
// gets an R with the symbols of its own R.txt, with the app's final values.
def parseRTxt = { File f ->
    f.readLines().collect { l ->
        def m = l =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/
        m.matches() ? [kind: m.group(1), type: m.group(2), name: m.group(3), value: m.group(4).trim()] : null
    }.findAll { it != null }
}
List<Map> appSymbols = parseRTxt(new File(outDir, 'R.txt'))
Map<String, Map> appByKey = appSymbols.collectEntries { [(it.type + ' ' + it.name): it] }
File genR = new File(target, 'generated-sources/r')
genR.deleteDir()
def writeR = { String pkg, Collection<Map> symbols ->
    def byType = new TreeMap<String, List<Map>>()
    symbols.each { byType.computeIfAbsent(it.type) { new ArrayList<Map>() } << it }
    def sb = new StringBuilder('// Generated by build/android.groovy. Do not edit.\npackage ' + pkg + ';\n\npublic final class R {\n    private R() {}\n')
    byType.each { type, list ->
        sb << '\n    public static final class ' << type << ' {\n        private ' << type << '() {}\n'
        list.each { e -> sb << '        public static final ' << e.kind << ' ' << e.name << ' = ' << e.value << ';\n' }
        sb << '    }\n'
    }
    sb << '}\n'
    File f = new File(genR, pkg.replace('.', '/') + '/R.java')
    f.parentFile.mkdirs()
    f.setText(sb.toString(), 'UTF-8')
}
writeR(appPackage, appSymbols)
Map<String, Map<String, Map>> libSymbols = new TreeMap<>()
List<String> missing = []   // e.g. symbols of an older appcompat that constraintlayout's R.txt still lists
aars.findAll { it.pkg && it.pkg != appPackage && it.hasR }.each { lib ->
    def dest = libSymbols.computeIfAbsent(lib.pkg) { new TreeMap<String, Map>() }
    parseRTxt(new File(lib.dir, 'R.txt')).each { s ->
        def v = appByKey[s.type + ' ' + s.name]
        if (v == null) missing << lib.pkg + '.R.' + s.type + '.' + s.name
        else dest[s.type + ' ' + s.name] = v
    }
}
if (missing) log.info('android.groovy: ' + missing.size() + ' library R symbols not in the merged table, left out: ' + missing.take(3).join(', ') + (missing.size() > 3 ? ', ...' : ''))
libSymbols.each { pkg, syms -> writeR(pkg, syms.values()) }
// module R packages the code imports that no AAR brings: the app's symbols
(props.getProperty('android.extra.r.packages') ?: '').split(/\s+/).findAll { it && !libSymbols.containsKey(it) }.each {
    writeR(it, appSymbols)
    libSymbols[it] = [:]
}
project.addCompileSourceRoot(genR.path)
List<String> extra = libSymbols.keySet() as List

// ---- 4. Robolectric test config ------------------------------------------------------------
File testConfig = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
testConfig.parentFile.mkdirs()
def tc = new Properties()
tc.setProperty('android_merged_manifest', manifest.absolutePath)
tc.setProperty('android_merged_resources', appRes.absolutePath)
tc.setProperty('android_merged_assets', assets.absolutePath)
tc.setProperty('android_resource_apk', apk.absolutePath)
tc.setProperty('android_custom_package', appPackage)
testConfig.withWriter('ISO-8859-1') { tc.store(it, 'written by build/android.groovy') }

log.info(String.format('android.groovy: %d libraries (%d AARs, %d with res), %d R packages, %d ms',
        wanted.size(), aars.size(), aars.count { it.res }, extra.size() + 1, System.currentTimeMillis() - t0))
