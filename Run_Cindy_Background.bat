start "" javaw.exe -m Cindy/main.Main background
