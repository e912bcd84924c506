/*
 * Output of the native stand-ins: each call becomes one line on standard output and, when the
 * environment names a file in IX_ENGINE_LOG, one line appended there, so tests can read what the
 * engine received.
 */
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static void say(const char *format, ...)
{
    char line[4096];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof(line), format, args);
    va_end(args);
    printf("%s\n", line);
    fflush(stdout);
    const char *path = getenv("IX_ENGINE_LOG");
    if (path != NULL) {
        FILE *log = fopen(path, "a");
        if (log != NULL) {
            fprintf(log, "%s\n", line);
            fclose(log);
        }
    }
}
