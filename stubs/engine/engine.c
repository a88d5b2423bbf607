/* Stand-in for the game's native engine (C++, not in this repository). */
#include <jni.h>
