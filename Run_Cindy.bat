cd /d "%~dp0binaries\bin"
start "" javaw.exe -m Cindy/main.Launcher
