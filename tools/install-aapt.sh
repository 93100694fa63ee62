#!/bin/sh
# Installs Debian's aapt, the Android 10 framework-res.apk it links against, and unzip; does nothing when all three are there.
[ -x /usr/bin/aapt ] && [ -x /usr/bin/unzip ] && [ -f /usr/share/android-framework-res/framework-res.apk ] && exit 0
set -e
SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
$SUDO apt-get update -qq
$SUDO env DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
