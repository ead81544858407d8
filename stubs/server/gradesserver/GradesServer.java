// Replacement for the app's grades backend, which can't be had here: a small HTTPS server on
// 127.0.0.1:443 for its four host names (stubs/hosts), with the certificate that the build makes
// (target/stubs/server.p12). Every answer is built from stubs/students.txt, read afresh on each request;
// what the registration page receives is kept in target/stubs/registrations.txt, a line a registration.
package gradesserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GradesServer {
    public static final Path REGISTRATIONS = Paths.get("target/stubs/registrations.txt");

    private static Process process;

    static class Student {
        String name, type, message;
        List<String[]> classes = new ArrayList<>();           // period, name, grade
        List<List<String>> assignments = new ArrayList<>();   // "due;assigned;name;possible;score;pct" a class
    }

    /**
     * Runs the server in a JVM of its own (the app's host puts its own TLS provider first in the app's
     * JVM) and waits until 127.0.0.1:443 answers.
     */
    public static synchronized void launch() throws Exception {
        if (process != null && process.isAlive()) {
            return;
        }
        process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", "target/test-classes", GradesServer.class.getName()).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 200; i++) {
            try (Socket socket = new Socket("127.0.0.1", 443)) {
                return;
            } catch (IOException e) {
                Thread.sleep(50);
            }
        }
        throw new IOException("the grades server did not start");
    }

    public static synchronized void halt() throws InterruptedException {
        if (process != null) {
            process.destroy();
            process.waitFor();
            process = null;
        }
    }

    public static void main(String[] args) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("target/stubs/server.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/projectg/connection.php", exchange -> {
            Student student = find(query(exchange));
            answer(exchange, student == null ? "Login failed" : "success~~ENDEAVOR~~" + student.name);
        });
        server.createContext("/projectg/register.php", exchange -> {
            String form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) + "\n";
            Files.write(REGISTRATIONS, form.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            answer(exchange, "registered");
        });
        server.createContext("/prod/Sync", exchange -> {
            Student student = find(query(exchange));
            answer(exchange, student == null ? "{\"body\":null,\"message\":\"Invalid Login\"}" : sync(student));
        });
        server.createContext("/projectg/classes.php", exchange -> {
            Student student = find(query(exchange));
            answer(exchange, student == null ? "Invalid Login" : classes(student));
        });
        server.start();
    }

    /** MainLoad and BackgroundSync: the classes joined by "_-GRAVITY-_", each "period~-~class~-~grade~-~assignments". */
    static String sync(Student student) {
        List<String> body = new ArrayList<>();
        for (int i = 0; i < student.classes.size(); i++) {
            String[] c = student.classes.get(i);
            body.add(c[0] + "~-~" + c[1] + "~-~" + c[2] + "~-~" + String.join("-~~-", student.assignments.get(i)));
        }
        return "{\"body\":" + json(String.join("_-GRAVITY-_", body)) + ",\"studentType\":" + json(student.type)
                + ",\"message\":" + json(student.message) + ",\"NoClasses\":\"" + student.classes.isEmpty() + "\"}";
    }

    /** classes.php: "<period>- <class>;...~~MAINCLASSDIVIDER~~<grade>;..." */
    static String classes(Student student) {
        List<String> names = new ArrayList<>();
        List<String> grades = new ArrayList<>();
        for (String[] c : student.classes) {
            names.add(c[0] + "- " + c[1]);
            grades.add(c[2]);
        }
        return String.join(";", names) + "~~MAINCLASSDIVIDER~~" + String.join(";", grades);
    }

    /** The student whose StudentID and Password the request gives, from stubs/students.txt as it is now. */
    static Student find(Map<String, String> query) throws IOException {
        Student student = null;
        for (String line : Files.readAllLines(Paths.get("stubs/students.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\|", -1);
            if (f[0].equals("student")) {
                if (student != null) {
                    break;
                }
                if (f[1].equals(query.get("StudentID")) && f[2].equals(query.get("Password"))) {
                    student = new Student();
                    student.name = f[3];
                    student.type = f[4];
                    student.message = f[5];
                }
            } else if (student != null && f[0].equals("class")) {
                student.classes.add(new String[] {f[1], f[2], f[3]});
                student.assignments.add(new ArrayList<>());
            } else if (student != null && f[0].equals("assignment")) {
                student.assignments.get(student.assignments.size() - 1)
                        .add(String.join(";", f[1], f[2], f[3], f[4], f[5], f[6]));
            }
        }
        return student;
    }

    static Map<String, String> query(HttpExchange exchange) {
        return parse(exchange.getRequestURI().getRawQuery());
    }

    static Map<String, String> parse(String form) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form == null ? new String[0] : form.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }

    static String json(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char ch : text.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                out.append('\\').append(ch);
            } else if (ch < 0x20) {
                out.append(String.format("\\u%04x", (int) ch));
            } else {
                out.append(ch);
            }
        }
        return out.append('"').toString();
    }

    static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
