package main;

public class Launcher {

    public static void main(String[] args) {
        MobRegistry.launch();
    }
}
