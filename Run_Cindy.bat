start "" javaw.exe -m Cindy/main.Launcher
