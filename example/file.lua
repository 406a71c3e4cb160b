-- Makes a few files in target/example and prints what file.* says of them.
local dir = "target/example"
file.mkdir(dir .. "/sub")
local f = io.open(dir .. "/sub/note.txt", "w")
f:write("hello from file.lua")
f:close()
local note = dir .. "/sub/note.txt"
print("check", file.check(dir), file.check(note), file.check(dir .. "/none"))
print("read", file.read(note))
print("size", file.size(note), file.size(dir, false))
print("lastTime", file.lastTime(note))
print("list", table.concat(file.list(dir .. "/sub"), " "))
print("path", file.path(note))
print("pathEnd", file.pathEnd(note), file.pathEnd(note, true))
print("zip", file.zip(dir .. "/sub", dir .. "/sub.zip"), file.exists(dir .. "/sub.zip"))
