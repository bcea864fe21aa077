package unnamed;

/** Feature switches: whether instant messaging (chat) is offered. */
public class AppConfig {

    public static boolean imEnabled = true;
}
