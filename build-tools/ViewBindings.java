import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Generates the view binding classes that the sources use and don't hold, from their layouts, as the Android
 * build's view binding does: one class per layout, in the package the code imports it from, with a field per view
 * that has an id ({@code <include>} with an id gives the included layout's binding).
 * <p>
 * Usage: java ViewBindings.java &lt;source root&gt; &lt;res&gt; &lt;out dir&gt;
 * <p>
 * A layout's R fields come from its package's hand-kept R.java where that holds them, else from the R that aapt
 * generates for com.obrelor.router.network, which holds every resource.
 */
public class ViewBindings {
    static final String FULL_R = "com.obrelor.router.network.R";
    static final Pattern USE = Pattern.compile("\\b(com\\.obrelor(?:\\.\\w+)*?)\\.databinding\\.(\\w+Binding)\\b");
    static final Pattern SIBLING = Pattern.compile("\\b(\\w+Binding)\\.bind\\(");
    static final Pattern CLASS = Pattern.compile("static final class (\\w+)");
    static final Pattern FIELD = Pattern.compile("public static final int (\\w+) =");
    static final String ANDROID = "http://schemas.android.com/apk/res/android";

    final Path src;
    final Path res;
    final Path out;
    final Map<String, Map<String, Set<String>>> handR = new HashMap<>();
    final Set<String> done = new HashSet<>();
    final Deque<String> todo = new ArrayDeque<>();

    ViewBindings(Path src, Path res, Path out) {
        this.src = src;
        this.res = res;
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        ViewBindings g = new ViewBindings(Path.of(args[0]), Path.of(args[1]), Path.of(args[2]));
        g.run();
    }

    void run() throws Exception {
        try (Stream<Path> files = Files.walk(src)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String name = f.getFileName().toString();
                if (!name.endsWith(".kt") && !name.endsWith(".java")) {
                    continue;
                }
                String text = Files.readString(f);
                if (name.equals("R.java")) {
                    readR(text);
                }
                Matcher m = USE.matcher(text);
                while (m.find()) {
                    todo.add(m.group(1) + ".databinding." + m.group(2));
                }
                String rel = src.relativize(f.getParent()).toString().replace('/', '.');
                if (rel.endsWith(".databinding")) {
                    Matcher s = SIBLING.matcher(text);
                    while (s.find()) {
                        todo.add(rel + "." + s.group(1));
                    }
                }
            }
        }
        while (!todo.isEmpty()) {
            String fqn = todo.poll();
            if (!done.add(fqn)) {
                continue;
            }
            if (Files.exists(src.resolve(fqn.replace('.', '/') + ".java"))) {
                continue; // written by hand
            }
            String simple = fqn.substring(fqn.lastIndexOf('.') + 1);
            String layout = findLayout(simple);
            Path file = res.resolve("layout").resolve(layout + ".xml");
            if (!Files.exists(file)) {
                continue; // its layout is not written yet, so nothing in the build uses it
            }
            generate(fqn, layout, file);
        }
    }

    void readR(String text) {
        String pkg = text.substring(text.indexOf("package ") + 8, text.indexOf(';')).trim();
        Map<String, Set<String>> types = handR.computeIfAbsent(pkg, p -> new HashMap<>());
        String type = null;
        for (String line : text.split("\n")) {
            Matcher c = CLASS.matcher(line);
            if (c.find()) {
                type = c.group(1);
                continue;
            }
            Matcher f = FIELD.matcher(line);
            if (f.find() && type != null) {
                types.computeIfAbsent(type, t -> new HashSet<>()).add(f.group(1));
            }
        }
    }

    /** The layout whose binding is {@code simple}, whether or not an underscore stood before a digit in its name. */
    private String findLayout(String simple) throws IOException {
        Path dir = res.resolve("layout");
        String layout = layoutName(simple);
        if (Files.exists(dir.resolve(layout + ".xml")) || !Files.isDirectory(dir)) {
            return layout;
        }
        try (Stream<Path> files = Files.list(dir)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String name = p.getFileName().toString();
                if (name.endsWith(".xml") && bindingName(name.substring(0, name.length() - 4)).equals(simple)) {
                    return name.substring(0, name.length() - 4);
                }
            }
        }
        return layout;
    }

    static String layoutName(String binding) {
        String base = binding.substring(0, binding.length() - "Binding".length());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < base.length(); i++) {
            char c = base.charAt(i);
            if (Character.isUpperCase(c)) {
                if (i > 0) {
                    sb.append('_');
                }
                sb.append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    static String bindingName(String layout) {
        StringBuilder sb = new StringBuilder();
        for (String part : layout.split("_")) {
            if (!part.isEmpty()) {
                sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return sb.append("Binding").toString();
    }

    static String fieldName(String id) {
        String camel = bindingName(id);
        camel = camel.substring(0, camel.length() - "Binding".length());
        return Character.toLowerCase(camel.charAt(0)) + camel.substring(1);
    }

    static String viewClass(String tag) {
        if (tag.contains(".")) {
            return tag;
        }
        switch (tag) {
            case "View":
            case "ViewStub":
            case "SurfaceView":
            case "TextureView":
                return "android.view." + tag;
            case "WebView":
                return "android.webkit.WebView";
            default:
                return "android.widget." + tag;
        }
    }

    /** One view of the layout that gets a field. */
    record Bound(String id, String field, String type, String include) {
    }

    String ref(String pkg, String type, String name) {
        Map<String, Set<String>> r = handR.get(pkg);
        if (r != null && r.getOrDefault(type, Set.of()).contains(name)) {
            return "R." + type + "." + name;
        }
        return FULL_R + "." + type + "." + name;
    }

    void generate(String fqn, String layout, Path file) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element root = f.newDocumentBuilder().parse(file.toFile()).getDocumentElement();
        String bindingPkg = fqn.substring(0, fqn.lastIndexOf('.'));
        String pkg = bindingPkg.substring(0, bindingPkg.length() - ".databinding".length());
        String simple = fqn.substring(fqn.lastIndexOf('.') + 1);
        boolean merge = root.getTagName().equals("merge");
        String rootType = merge ? "android.view.View" : viewClass(root.getTagName());

        Map<String, Bound> bound = new LinkedHashMap<>();
        String rootId = id(root);
        currentPackage = bindingPkg;
        collect(root, bound, true);
        List<Bound> fields = new ArrayList<>(bound.values());
        fields.sort((a, b) -> a.field().compareTo(b.field()));

        Set<String> imports = new TreeSet<>();
        imports.add("android.view.LayoutInflater");
        imports.add("android.view.View");
        imports.add("android.view.ViewGroup");
        imports.add("androidx.viewbinding.ViewBinding");
        if (fields.stream().anyMatch(b -> !b.id().equals(rootId))) {
            imports.add("androidx.viewbinding.ViewBindings");
        }
        boolean usesHandR = false;
        StringBuilder body = new StringBuilder();
        String rootSimple = simpleOf(rootType, imports);
        String layoutRef = ref(pkg, "layout", layout);
        usesHandR |= layoutRef.startsWith("R.");

        StringBuilder decl = new StringBuilder();
        StringBuilder params = new StringBuilder();
        StringBuilder assigns = new StringBuilder();
        StringBuilder args = new StringBuilder("(" + rootSimple + ") rootView");
        for (Bound b : fields) {
            String type = b.include() != null ? b.include() : simpleOf(b.type(), imports);
            decl.append("    public final ").append(type).append(' ').append(b.field()).append(";\n");
            params.append(", ").append(type).append(' ').append(b.field());
            assigns.append("        this.").append(b.field()).append(" = ").append(b.field()).append(";\n");
        }
        StringBuilder bind = new StringBuilder();
        boolean lookups = false;
        for (Bound b : fields) {
            String idRef = ref(pkg, "id", b.id());
            usesHandR |= idRef.startsWith("R.");
            if (b.id().equals(rootId) && b.include() == null) {
                args.append(", (").append(simpleOf(b.type(), imports)).append(") rootView");
                continue;
            }
            lookups = true;
            String type = b.include() != null ? "View" : simpleOf(b.type(), imports);
            bind.append("            id = ").append(idRef).append(";\n");
            bind.append("            ").append(type).append(' ').append(b.field())
                    .append(" = ViewBindings.findChildViewById(rootView, id);\n");
            bind.append("            if (").append(b.field()).append(" == null) {\n");
            bind.append("                break missingId;\n");
            bind.append("            }\n");
            if (b.include() != null) {
                bind.append("            ").append(b.include()).append(" binding_").append(b.field()).append(" = ")
                        .append(b.include()).append(".bind(").append(b.field()).append(");\n");
                args.append(", binding_").append(b.field());
            } else {
                args.append(", ").append(b.field());
            }
        }
        if (usesHandR) {
            imports.add(pkg + ".R");
        }

        body.append("// Generated by build-tools/ViewBindings.java from res/layout/").append(layout)
                .append(".xml; do not edit.\n");
        body.append("package ").append(bindingPkg).append(";\n\n");
        for (String i : imports) {
            body.append("import ").append(i).append(";\n");
        }
        body.append("\n/**\n * A view binding for the {@code ").append(layout).append("} layout.\n */\n");
        body.append("public final class ").append(simple).append(" implements ViewBinding {\n");
        body.append("    private final ").append(rootSimple).append(" rootView;\n");
        body.append(decl);
        body.append("\n    private ").append(simple).append('(').append(rootSimple).append(" rootView")
                .append(params).append(") {\n");
        body.append("        this.rootView = rootView;\n").append(assigns).append("    }\n\n");
        body.append("    @Override\n    public ").append(rootSimple).append(" getRoot() {\n        return rootView;\n    }\n\n");
        if (merge) {
            body.append("    /**\n     * Inflate a new {@link ").append(simple)
                    .append("} instance; a merge layout needs its parent.\n     */\n");
            body.append("    public static ").append(simple)
                    .append(" inflate(LayoutInflater inflater, ViewGroup parent) {\n");
            body.append("        if (parent == null) {\n            throw new NullPointerException(\"parent\");\n        }\n");
            body.append("        inflater.inflate(").append(layoutRef).append(", parent);\n");
            body.append("        return bind(parent);\n    }\n\n");
        } else {
            body.append("    /**\n     * Inflate a new {@link ").append(simple).append("} instance.\n     */\n");
            body.append("    public static ").append(simple).append(" inflate(LayoutInflater inflater) {\n");
            body.append("        return inflate(inflater, null, false);\n    }\n\n");
            body.append("    /**\n     * Inflate a new {@link ").append(simple).append("} instance.\n     */\n");
            body.append("    public static ").append(simple)
                    .append(" inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {\n");
            body.append("        View root = inflater.inflate(").append(layoutRef).append(", parent, false);\n");
            body.append("        if (attachToParent) {\n            parent.addView(root);\n        }\n");
            body.append("        return bind(root);\n    }\n\n");
        }
        body.append("    /**\n     * Binds the specified {@code rootView} into a new instance of {@link ").append(simple)
                .append("}.\n     */\n");
        body.append("    public static ").append(simple).append(" bind(View rootView) {\n");
        if (lookups) {
            body.append("        int id;\n        missingId:\n        {\n").append(bind);
            body.append("            return new ").append(simple).append('(').append(args).append(");\n        }\n");
            body.append("        String missingId = rootView.getResources().getResourceName(id);\n");
            body.append("        throw new NullPointerException(\"Missing required view with ID: \".concat(missingId));\n");
        } else {
            body.append("        if (rootView == null) {\n            throw new NullPointerException(\"rootView\");\n        }\n");
            body.append("        return new ").append(simple).append('(').append(args).append(");\n");
        }
        body.append("    }\n}\n");

        Path target = out.resolve(fqn.replace('.', '/') + ".java");
        Files.createDirectories(target.getParent());
        Files.writeString(target, body.toString());
    }

    static String simpleOf(String type, Set<String> imports) {
        String simple = type.substring(type.lastIndexOf('.') + 1);
        if (!simple.equals("View")) {
            imports.add(type);
        }
        return simple;
    }

    static String id(Element e) {
        String id = e.getAttributeNS(ANDROID, "id");
        if (id == null || id.isEmpty()) {
            return null;
        }
        return id.substring(id.indexOf('/') + 1);
    }

    void collect(Element e, Map<String, Bound> bound, boolean isRoot) {
        String id = id(e);
        String tag = e.getTagName();
        if (tag.equals("include")) {
            if (id != null) {
                String included = e.getAttribute("layout");
                included = included.substring(included.indexOf('/') + 1);
                String binding = bindingName(included);
                bound.putIfAbsent(id, new Bound(id, fieldName(id), null, binding));
                // the included layout's binding lives beside this one
                String sibling = currentPackage + "." + binding;
                todo.add(sibling);
            }
            return;
        }
        if (id != null && !tag.equals("merge") && !tag.equals("fragment") && !tag.equals("requestFocus")) {
            bound.putIfAbsent(id, new Bound(id, fieldName(id), viewClass(tag), null));
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element child) {
                collect(child, bound, false);
            }
        }
    }

    /** The package of the binding being generated, where the bindings of its includes go too. */
    String currentPackage = "";
}
